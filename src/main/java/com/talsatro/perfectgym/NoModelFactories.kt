/*
 * Declares one model factory value per screen, each made by the same generic noModelFactory call.
 * Kotlin infers the call's state and event types from each declared type, so the declared type is
 * the only thing that differs between lines.
 */
package com.talsatro.perfectgym

import com.talsatro.perfectgym.checkin.CheckInSelection
import com.talsatro.perfectgym.checkin.qrcode.CheckInQrCode
import com.talsatro.perfectgym.classes.details.participants.ClassesParticipants
import com.talsatro.perfectgym.classes.filter.ClassesFilter
import com.talsatro.perfectgym.classes.rating.RateClass
import com.talsatro.perfectgym.clubgames.ClubGames
import com.talsatro.perfectgym.clubgames.JoinGame
import com.talsatro.perfectgym.clubgames.challenge.Challenge
import com.talsatro.perfectgym.clubgames.competition.Competition
import com.talsatro.perfectgym.clubs.Clubs
import com.talsatro.perfectgym.clubs.details.OpeningHours
import com.talsatro.perfectgym.clubs.filter.ClubsFilter
import com.talsatro.perfectgym.clubs.map.Map
import com.talsatro.perfectgym.home.notifications.Notifications
import com.talsatro.perfectgym.home.notifications.details.NotificationDetails
import com.talsatro.perfectgym.login.email.Login
import com.talsatro.perfectgym.login.noPassword.NoPassword
import com.talsatro.perfectgym.login.password.Password
import com.talsatro.perfectgym.login.resetPassword.ResetPassword
import com.talsatro.perfectgym.login.resetPasswordSuccess.ResetPasswordSuccess
import com.talsatro.perfectgym.membership.Membership
import com.talsatro.perfectgym.membership.find.companies.FindMembershipCompanies
import com.talsatro.perfectgym.membership.find.confirm.FindMembershipConfirmEmail
import com.talsatro.perfectgym.membership.find.email.FindMembershipEmail
import com.talsatro.perfectgym.membershipbar.MembershipBar
import com.talsatro.perfectgym.profile.Profile
import com.talsatro.perfectgym.profile.activities.Activities
import com.talsatro.perfectgym.profile.activities.details.ActivityDetails
import com.talsatro.perfectgym.profile.activities.filter.ActivitiesFilter
import com.talsatro.perfectgym.profile.contracts.Contracts
import com.talsatro.perfectgym.profile.contracts.details.ContractDetails
import com.talsatro.perfectgym.profile.edit.EditProfile
import com.talsatro.perfectgym.profile.goal.Goal
import com.talsatro.perfectgym.profile.goal.wizard.GoalWizard
import com.talsatro.perfectgym.profile.integrations.Integrations
import com.talsatro.perfectgym.profile.integrations.details.IntegrationDetails
import com.talsatro.perfectgym.profile.perfectscore.PerfectScore
import com.talsatro.perfectgym.profile.products.Products
import com.talsatro.perfectgym.profile.products.filter.FilterClub
import com.talsatro.perfectgym.profile.referrals.Referrals
import com.talsatro.perfectgym.profile.referrals.prizedetails.ReferralPrizeDetails
import com.talsatro.perfectgym.profile.settings.SettingsEvent
import com.talsatro.perfectgym.profile.settings.SettingsScreenState
import com.talsatro.perfectgym.profile.settings.notifications.NotificationsSettings
import com.talsatro.perfectgym.profile.settings.reminders.ClassReminder
import com.talsatro.perfectgym.registration.Registration
import com.talsatro.perfectgym.trainers.details.TrainerDetails
import com.talsatro.perfectgym.welcome.Welcome
import com.talsatro.perfectgym.util.ModelFactory
import com.talsatro.perfectgym.util.noModelFactory

// The model factories that DI names for screens whose code is not in this app.

val welcomeModelFactory: ModelFactory<Welcome.State, Welcome.Event> = noModelFactory()
val registrationModelFactory: ModelFactory<Registration.State, Registration.Event> = noModelFactory()
val emailModelFactory: ModelFactory<Login.State, Login.Event> = noModelFactory()
val passwordModelFactory: ModelFactory<Password.State, Password.Event> = noModelFactory()
val resetPasswordModelFactory: ModelFactory<ResetPassword.State, ResetPassword.Event> = noModelFactory()
val noPasswordModelFactory: ModelFactory<NoPassword.State, NoPassword.Event> = noModelFactory()
val resetPasswordSuccessModelFactory: ModelFactory<ResetPasswordSuccess.State, ResetPasswordSuccess.Event> = noModelFactory()
val membershipModelFactory: ModelFactory<Membership.State, Membership.Event> = noModelFactory()
val mapModelFactory: ModelFactory<Map.State, Map.Event> = noModelFactory()
val clubGamesModelFactory: ModelFactory<ClubGames.State, ClubGames.Event> = noModelFactory()
val challengeModelFactory: ModelFactory<Challenge.State, Challenge.Event> = noModelFactory()
/**
 * The challenge and competition join screens both use the JoinGame state and event types.
 */
val challengeJoinModelFactory: ModelFactory<JoinGame.State, JoinGame.Event> = noModelFactory()
val competitionModelFactory: ModelFactory<Competition.State, Competition.Event> = noModelFactory()
val competitionJoinModelFactory: ModelFactory<JoinGame.State, JoinGame.Event> = noModelFactory()
/**
 * Fully qualified although ClassesFilter is imported; both spell the same type.
 */
val classesFilterModelFactory: ModelFactory<com.talsatro.perfectgym.classes.filter.ClassesFilter.State, com.talsatro.perfectgym.classes.filter.ClassesFilter.Event> = noModelFactory()
val classesParticipantsModelFactory: ModelFactory<ClassesParticipants.State, ClassesParticipants.Event> = noModelFactory()
val clubsModelFactory: ModelFactory<Clubs.State, Clubs.Event> = noModelFactory()
val clubsFilterModelFactory: ModelFactory<ClubsFilter.State, ClubsFilter.Event> = noModelFactory()
val openingHoursModelFactory: ModelFactory<OpeningHours.State, OpeningHours.Event> = noModelFactory()
val profileModelFactory: ModelFactory<Profile.State, Profile.Event> = noModelFactory()
val rateClassModelFactory: ModelFactory<RateClass.State, RateClass.Event> = noModelFactory()
val editProfileModelFactory: ModelFactory<EditProfile.State, EditProfile.Event> = noModelFactory()
/**
 * Settings uses the top-level SettingsScreenState and SettingsEvent rather than nested State and
 * Event types.
 */
val settingsModelFactory: ModelFactory<SettingsScreenState, SettingsEvent> = noModelFactory()
val notificationsSettingsModelFactory: ModelFactory<NotificationsSettings.State, NotificationsSettings.Event> = noModelFactory()
val classReminderModelFactory: ModelFactory<ClassReminder.State, ClassReminder.Event> = noModelFactory()
val integrationsModelFactory: ModelFactory<Integrations.State, Integrations.Event> = noModelFactory()
val goalModelFactory: ModelFactory<Goal.State, Goal.Event> = noModelFactory()
val contractsModelFactory: ModelFactory<Contracts.State, Contracts.Event> = noModelFactory()
val contractDetailsModelFactory: ModelFactory<ContractDetails.State, ContractDetails.Event> = noModelFactory()
val productsModelFactory: ModelFactory<Products.State, Products.Event> = noModelFactory()
val referralsModelFactory: ModelFactory<Referrals.State, Referrals.Event> = noModelFactory()
val referralPrizeDetailsModelFactory: ModelFactory<ReferralPrizeDetails.State, ReferralPrizeDetails.Event> = noModelFactory()
val goalWizardModelFactory: ModelFactory<GoalWizard.State, GoalWizard.Event> = noModelFactory()
val integrationDetailsModelFactory: ModelFactory<IntegrationDetails.State, IntegrationDetails.Event> = noModelFactory()
val activitiesModelFactory: ModelFactory<Activities.State, Activities.Event> = noModelFactory()
val activityDetailsModelFactory: ModelFactory<ActivityDetails.State, ActivityDetails.Event> = noModelFactory()
val activitiesFilterModelFactory: ModelFactory<ActivitiesFilter.State, ActivitiesFilter.Event> = noModelFactory()
val checkInSelectionModelFactory: ModelFactory<CheckInSelection.State, CheckInSelection.Event> = noModelFactory()
val checkInQrCodeModelFactory: ModelFactory<CheckInQrCode.State, CheckInQrCode.Event> = noModelFactory()
val perfectScoreModelFactory: ModelFactory<PerfectScore.State, PerfectScore.Event> = noModelFactory()
val filterClubModelFactory: ModelFactory<FilterClub.State, FilterClub.Event> = noModelFactory()
val membershipBarModelFactory: ModelFactory<MembershipBar.State, MembershipBar.Event> = noModelFactory()
val findMembershipCompaniesModelFactory: ModelFactory<FindMembershipCompanies.State, FindMembershipCompanies.Event> = noModelFactory()
val findMembershipEmailModelFactory: ModelFactory<FindMembershipEmail.State, FindMembershipEmail.Event> = noModelFactory()
val findMembershipConfirmEmailModelFactory: ModelFactory<FindMembershipConfirmEmail.State, FindMembershipConfirmEmail.Event> = noModelFactory()
val notificationsHistoryModelFactory: ModelFactory<Notifications.State, Notifications.Event> = noModelFactory()
val notificationDetailsModelFactory: ModelFactory<NotificationDetails.State, NotificationDetails.Event> = noModelFactory()
val trainerDetailsModelFactory: ModelFactory<TrainerDetails.State, TrainerDetails.Event> = noModelFactory()
/**
 * Unit for both type arguments, as in the next line, so this factory's type carries no state or
 * event data.
 */
val clubGameDetailModelFactory: ModelFactory<Unit, Unit> = noModelFactory()
val fullscreenPhotoModelFactory: ModelFactory<Unit, Unit> = noModelFactory()
