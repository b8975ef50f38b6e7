/*
 * Resolves Android string resources through the shared Language instance for a fixed set of ids,
 * falling back to the app's own resources. A static table, filled once when the class loads, maps
 * each resource id to a lookup key in the library's translations. getString and getSingleAgrString
 * check this table first and return the library text when the key resolves to non-null. Ids
 * missing from the table, or whose key has no library text, are read with Context.getString.
 * Several ids share one key, so they show identical text whenever the library supplies it.
 */
package com.dalnono.pronto.util;

import android.content.Context;
import android.support.annotation.StringRes;

import cc.yarr.prontocore.env.Language;

import com.dalnono.pronto.R;

import java.util.HashMap;
import java.util.Map;

public class LanguageStrings {

    /**
     * Fetched once during class initialization, so every lookup here goes through this same
     * instance.
     */
    private static final Language innerLanguage = Language.getInstance();

    // ids which should be taken from lib translations
    private static final Map<Integer, String> resToLib = new HashMap<>();

    static {
        // Keys are passed to Language.getString exactly as written, including their "::"-separated
        // prefixes. A key that doesn't match a library entry silently falls back to the Android
        // resource instead of failing.
        resToLib.put(R.string.sign_in, "LogInPage::SignInLabel");

        // These three ids share one key and therefore always show the same library text.
        resToLib.put(R.string.my_profile_title_general, "GeneralSettingsButton");
        resToLib.put(R.string.my_profile_item_general, "GeneralSettingsButton");
        resToLib.put(R.string.settings_general_title, "GeneralSettingsButton");
        resToLib.put(R.string.settings_general_language_title, "LanguageTag");

        // The status keys use hyphenated suffixes such as "be-back" and "out-lunch", and they must
        // match the library entries character for character.
        resToLib.put(R.string.presence_status_online, "PresenceStates::online");
        resToLib.put(R.string.presence_status_away, "PresenceStates::away");
        resToLib.put(R.string.presence_status_be_back, "PresenceStates::be-back");
        resToLib.put(R.string.presence_status_in_meeting, "PresenceStates::in-meeting");
        resToLib.put(R.string.presence_status_on_phone, "PresenceStates::on-phone");
        resToLib.put(R.string.presence_status_on_lunch, "PresenceStates::out-lunch");
        resToLib.put(R.string.presence_status_busy, "PresenceStates::busy");
        resToLib.put(R.string.presence_status_offline, "PresenceStates::offline");

        resToLib.put(R.string.my_profile_item_status, "StatusTag");
        // "SettingsTitle" is also mapped for group_settings further down, so both labels render
        // the same library word.
        resToLib.put(R.string.my_profile_item_settings, "SettingsTitle");
        resToLib.put(R.string.my_profile_item_edit, "EditTag");
        resToLib.put(R.string.my_profile_item_feedback, "FeedbackButtonLabel");
        resToLib.put(R.string.my_profile_item_sign_out, "ByeTitle");

        resToLib.put(R.string.presence_status_screen_title, "shell::ChangeStatusTag");
        resToLib.put(R.string.presence_status_write_title, "shell::StatusButton");

        resToLib.put(R.string.my_profile_item_dialer, "dialer::DialerTag");
        resToLib.put(R.string.my_profile_item_security, "LoginPasswordTag");

        resToLib.put(R.string.settings_security_change_title, "PasswordModifyTag");
        resToLib.put(R.string.settings_security_change_current, "OldPasswordTag");
        resToLib.put(R.string.settings_security_change_new, "NewPasswordTag");
        resToLib.put(R.string.settings_security_change_reenter, "LoginVerifyPasswordTag");
        resToLib.put(R.string.settings_security_change_password, "PasswordChanged");
        resToLib.put(R.string.settings_security_error_mismatch, "preferences::PasswordMatchErrorInfo");
        resToLib.put(R.string.settings_security_error_no_password, "mobile::PasswordEmptyErrorInfo");

        resToLib.put(R.string.settings_dialer_tile_voice, "VoiceMailTag");
        // The same key also serves settings_dialer_simultaneous_after below, so changing its
        // library text changes both screens.
        resToLib.put(R.string.settings_dialer_voice_after, "SignalRulesTags::AfterTag");
        resToLib.put(R.string.settings_dialer_voice_after_timeout, "mobile::SignalRulesTags::AfterTimeoutTag");
        resToLib.put(R.string.settings_dialer_voice_onbusy, "SignalRulesTags::OnBusyTag");
        resToLib.put(R.string.settings_dialer_voice_onerror, "SignalRulesTags::OnErrorTag");


        resToLib.put(R.string.settings_dialer_title_call, "SignalSettingsButton");
        resToLib.put(R.string.settings_dialer_simultaneous_ring, "SignalRulesTags::AlertingTag");
        resToLib.put(R.string.settings_dialer_simultaneous_after, "SignalRulesTags::AfterTag");
        resToLib.put(R.string.settings_dialer_simultaneous_fork, "SignalRulesTags::ForkToTag");
        resToLib.put(R.string.settings_dialer_divert_calls, "SignalRulesTags::DivertCallsTag");
        resToLib.put(R.string.settings_dialer_divert_calls_when, "HeaderNames::When");
        resToLib.put(R.string.settings_dialer_divert_calls_since, "HeaderNames::ValidFrom");
        resToLib.put(R.string.settings_dialer_divert_calls_till, "HeaderNames::ValidTill");
        resToLib.put(R.string.settings_dialer_divert_calls_to, "HeaderNames::To");
        // settings_dialer_diver_calls_to_list_peer further down maps to this same key.
        resToLib.put(R.string.settings_dialer_diver_calls_peer, "mobile::SignalRulesTags::toPeerTag");
        resToLib.put(R.string.settings_dialer_play_music_on_hold, "SignalRulesTags::RingBackTag");

        resToLib.put(R.string.settings_dialer_spinner_sec, "TimePictures::seconds");
        resToLib.put(R.string.settings_dialer_spinner_min, "TimePictures::minutes");

        resToLib.put(R.string.settings_dialer_divert_calls_when_list_always, "SignalRulesTags::AlwaysTag");
        resToLib.put(R.string.settings_dialer_divert_calls_when_list_afterhours, "SignalRulesTags::NonWorkHoursTag");
        resToLib.put(R.string.settings_dialer_divert_calls_when_list_workhours, "SignalRulesTags::WorkHoursTag");
        resToLib.put(R.string.settings_dialer_divert_calls_when_list_customtime, "mobile::SignalRulesTags::CustomTimeTag");

        resToLib.put(R.string.settings_dialer_diver_calls_to_list_voicemail, "SignalRulesTags::toVoiceMailTag");
        resToLib.put(R.string.settings_dialer_diver_calls_to_list_peer, "mobile::SignalRulesTags::toPeerTag");
        resToLib.put(R.string.settings_dialer_diver_calls_to_list_busysignal, "SignalRulesTags::toErrorTag");

        resToLib.put(R.string.tab_recent_chats, "talks::TalksTag");
        resToLib.put(R.string.tab_recent_calls, "history::HistoryTag");
        // selector_item_contacts reuses this key, so the contacts tab and the contacts selector
        // item show the same text.
        resToLib.put(R.string.tab_buddies, "contacts::ContactsTag");
        resToLib.put(R.string.tab_dialpad, "dialer::CallTag");
        resToLib.put(R.string.tab_settings, "PrefsTag");

        resToLib.put(R.string.hint_search_contacts, "SearchTag");
        // chat menu
        resToLib.put(R.string.menu_title_chat_remove, "mobile::TalkTag");
        // HashMap keeps only the last value put for an id. The later put for menu_item_chat_remove
        // stores "mobile::RemoveTag", so "CloseButton" is never looked up for it.
        resToLib.put(R.string.menu_item_chat_remove, "CloseButton");

        resToLib.put(R.string.show_chat_history, "chats::ShowPreviousMessagesButton");
        resToLib.put(R.string.chat_menu_reload_history, "chats::RefreshHistoryTag");

        resToLib.put(R.string.im_edit_hint, "chats::MessageTag");
        resToLib.put(R.string.button_im_make_photo, "mobile::MakePhotoButton");
        resToLib.put(R.string.button_im_gallery, "mobile::FromGalleryButton");

        resToLib.put(R.string.group_chat_default_name, "chats::GroupChatTag");
        resToLib.put(R.string.suffix_participants, "mobile::chats::ParticipantsCountTag");

        resToLib.put(R.string.chat_error_uploading_image, "files::UploadFailed");

        // Selector items map to keys from several library groups; selector_item_contacts shares
        // "contacts::ContactsTag" with the contacts tab.
        resToLib.put(R.string.selector_item_all, "history::AllCallsTag");
        resToLib.put(R.string.selector_item_missed, "history::MissedCallsTag");
        resToLib.put(R.string.selector_item_contacts, "contacts::ContactsTag");
        resToLib.put(R.string.selector_item_buddies, "RosterButton");
        resToLib.put(R.string.selector_item_phone, "mobile::PhoneTag");

        // "AttendeesTag" is reused for call_control_participants, and "AddButton" on server_add
        // for call_control_add_people.
        resToLib.put(R.string.toolbar_participants, "AttendeesTag");
        resToLib.put(R.string.buddie_add_buddie_field, "HeaderNames::EMAIL");
        // buddie_group_select_title below uses the same "contacts::BuddyGroupTag" key.
        resToLib.put(R.string.buddie_add_group_field, "contacts::BuddyGroupTag");
        resToLib.put(R.string.server_add, "AddButton");
        resToLib.put(R.string.buddie_group_add_hint, "mobile::contacts::AddGroupTag");
        resToLib.put(R.string.buddie_group_existing_hint, "mobile::contacts::SelectGroupTag");

        resToLib.put(R.string.chat_info_option_add_to_buddies, "contacts::AddBuddyTag");
        resToLib.put(R.string.chat_info_option_remove_from_buddies, "contacts::RemoveBuddyTag");
        resToLib.put(R.string.buddie_group_select_title, "contacts::BuddyGroupTag");

        // chat info
        resToLib.put(R.string.group_chat_subtitle, "mobile::chats::GroupChatSubtitleTag");
        resToLib.put(R.string.chat_info_option_my_profile, "mobile::chats::YouTag");

        resToLib.put(R.string.title_contact, "NewContactTag");

        // group details
        resToLib.put(R.string.group_details, "mobile::DetailsTitle");
        resToLib.put(R.string.group_settings, "SettingsTitle");
        resToLib.put(R.string.chat_info_option_add_participants, "PBXControlTags::AddToConference");
        resToLib.put(R.string.group_item_leave_group, "PBXControlTags::LeaveConference");
        resToLib.put(R.string.group_item_add_to_black_list, "mobile::AddToBlacklistTag");
        resToLib.put(R.string.group_item_chat_background_major, "mobile::background::BackgroundTag");
        resToLib.put(R.string.group_item_chat_background_minor, "mobile::background::AddBackgroundTag");
        resToLib.put(R.string.group_item_chat_remove_background, "mobile::background::RemoveBackgroundTag");

        resToLib.put(R.string.chat_info_option_edit, "shell::EditProfileTag");

        resToLib.put(R.string.group_info, "mobile::InfoTitle");
        resToLib.put(R.string.profile_full_name, "HeaderNames::FN");
        resToLib.put(R.string.profile_first_name, "HeaderNames::givenName");
        resToLib.put(R.string.profile_middle_name, "HeaderNames::middleName");
        resToLib.put(R.string.profile_last_name, "HeaderNames::sn");
        resToLib.put(R.string.profile_birthday, "HeaderNames::BDAY");
        resToLib.put(R.string.profile_suffix_name, "HeaderNames::generationQualifier");
        // A later put for profile_organization replaces this with "HeaderNames::ORG", so this key
        // is not used at lookup time.
        resToLib.put(R.string.profile_organization, "HeaderNames::o");
        resToLib.put(R.string.profile_unit, "HeaderNames::ou");

        resToLib.put(R.string.profile_job_title, "HeaderNames::TITLE");
        resToLib.put(R.string.profile_post_box, "HeaderNames::postOfficeBox");
        resToLib.put(R.string.profile_suite, "HeaderNames::suite");
        resToLib.put(R.string.profile_street, "HeaderNames::street");
        resToLib.put(R.string.profile_city, "HeaderNames::l");
        resToLib.put(R.string.profile_state, "HeaderNames::st");
        resToLib.put(R.string.profile_postal_code, "HeaderNames::postalCode");
        resToLib.put(R.string.profile_country, "HeaderNames::c");


        resToLib.put(R.string.toolbar_contact_edit, "EditContactButton");
        // The phone and email HOME/WORK types share two keys, so both type lists show identical
        // labels.
        resToLib.put(R.string.phone_type_cell, "HeaderNames::CELL");
        resToLib.put(R.string.phone_type_fax, "HeaderNames::FAX");
        resToLib.put(R.string.phone_type_home, "HeaderNames::HOME");
        resToLib.put(R.string.phone_type_work, "HeaderNames::WORK");
        resToLib.put(R.string.email_type_home, "HeaderNames::HOME");
        resToLib.put(R.string.email_type_work, "HeaderNames::WORK");

        resToLib.put(R.string.edit_hint_phone, "HeaderNames::TEL");

        // edit contact
        resToLib.put(R.string.edit_group_name, "HeaderNames::name");
        // Because this is the later put for profile_organization, "HeaderNames::ORG" is the key
        // that is actually looked up.
        resToLib.put(R.string.profile_organization, "HeaderNames::ORG");
        resToLib.put(R.string.edit_group_other, "contacts::Others");

        resToLib.put(R.string.edit_hint_postal_label, "HeaderNames::LABEL");
        resToLib.put(R.string.edit_hint_profession, "HeaderNames::ROLE");
        resToLib.put(R.string.edit_hint_web_site, "HeaderNames::URL");

        resToLib.put(R.string.edit_group_address, "HeaderNames::ADR");

        // take photo
        resToLib.put(R.string.error_no_gallery_application, "mobile::ErrorNoGalleryApp");
        resToLib.put(R.string.error_no_camera_application, "mobile::ErrorNoCameraApp");
        resToLib.put(R.string.error_camera_take_photo, "mobile::ErrorCantTakePhoto");
        resToLib.put(R.string.dialog_save_contact, "mobile::contacts::SavingContact");

        resToLib.put(R.string.notification_no_servers, "mobile::chats::NoServers");

        resToLib.put(R.string.change_nickname, "chats::NickName");
        resToLib.put(R.string.join_server_chat, "chats::Join");
        resToLib.put(R.string.title_added_chat_servers, "chats::Servers");

        resToLib.put(R.string.room_join_empty_nickname, "mobile::chats::ErrorEmptyNick");

        resToLib.put(R.string.server_context_menu_title, "mobile::chats::Server");
        // This overrides the earlier "CloseButton" entry for the same id from the chat menu group.
        resToLib.put(R.string.menu_item_chat_remove, "mobile::RemoveTag");
        resToLib.put(R.string.server_edit_hint, "chats::NewServer");

        // call activity
        resToLib.put(R.string.call_select_chat, "mobile::SelectPeerForChat");
        resToLib.put(R.string.call_select_call, "mobile::SelectPeerForCall");

        resToLib.put(R.string.call_action_in_call, "mobile::dialer::InCallTag");
        resToLib.put(R.string.call_action_disconnected, "mobile::dialer::DisconnectedTag");
        resToLib.put(R.string.call_action_rejected, "mobile::dialer::RejectedTag");
        resToLib.put(R.string.call_action_connecting, "mobile::dialer::ConnectingTag");

        resToLib.put(R.string.error_cant_add_participant, "mobile::ErrorAddParticipants");

        resToLib.put(R.string.message_call_dismiss, "dialer::DismissTag");
        resToLib.put(R.string.message_call_answer, "dialer::AnswerTag");
        resToLib.put(R.string.message_call_hangup, "dialer::HangupTag");

        resToLib.put(R.string.dialpad_view_hide, "mobile::HideTag");

        resToLib.put(R.string.title_add_participant, "mobile::chats::AddParticipantsTag");
        resToLib.put(R.string.title_conference, "dialer::ConferenceTag");

        // Keys here repeat ones used above, so the call controls and the earlier screens show
        // matching library text.
        resToLib.put(R.string.call_control_add_people, "AddButton");
        resToLib.put(R.string.call_control_participants, "AttendeesTag");
        resToLib.put(R.string.call_control_chat, "ChatButton");
        resToLib.put(R.string.call_control_mute, "dialer::MuteTag");
        resToLib.put(R.string.call_control_keypad, "KeypadTag");
        resToLib.put(R.string.call_control_hold, "dialer::HoldTag");
        resToLib.put(R.string.call_control_video, "mobile::VideoTag");
        resToLib.put(R.string.call_control_speaker, "mobile::SpeakerTag");

        // Adding an id to this block switches that string to the library translation once the
        // library has the key. Unmapped ids keep using the bundled resource.
        resToLib.put(R.string.date_today, "TodayTag");
        resToLib.put(R.string.date_yesterday, "YesterdayTag");
    }

    // still need the context due to internal res are still used
    public static String getString(Context context, @StringRes int resId) {
        // For a mapped id such as R.string.tab_settings, the key "PrefsTag" is looked up. A null
        // result falls through to Context.getString, so a missing library translation still shows
        // the bundled text. The containsKey check keeps unmapped ids from reaching the library
        // with a null key.
        String text;
        if (resToLib.containsKey(resId)) {
            text = innerLanguage.getString(resToLib.get(resId));
            if (text != null) {
                return text;
            }
        }
        text = context.getString(resId);
        return text;
    }

    /**
     * Library text marks its single argument with "^0". For example, library text "^0
     * participants" with arg "3" gives "3 participants". The fallback formats the Android resource
     * with Context.getString(resId, arg), which substitutes arg through the resource's format
     * specifiers; a resource without one returns its text unchanged.
     */
    public static String getSingleAgrString(Context context, @StringRes int resId, String arg){
        if (resToLib.containsKey(resId)){
            String text = innerLanguage.getString(resToLib.get(resId));
            if (text != null) {
                // Every occurrence of "^0" is replaced, and any other markers in the library text
                // stay as written.
                return text.replace("^0", arg);
            }
        }
        // Reached for unmapped ids, and for mapped ids whose library lookup returned null.
        return context.getString(resId, arg);
    }

}
