package com.talsatro.perfectgym.classes

import com.talsatro.perfectgym.data.ClassesAppOutput
import io.reactivex.Observable

/**
 * What classesAppModel gives: the classes output, and the streaming links to open.
 */
class ClassesAppModelOutput(
    val classesAppOutput: ClassesAppOutput,
    val openStreamingLinkS: Observable<String>
)
