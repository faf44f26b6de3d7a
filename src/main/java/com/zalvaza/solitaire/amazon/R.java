package com.zalvaza.solitaire.amazon;

public final class R {
    private R() {
    }

    public static final class color {
        public static int colorAccent = 2131099720;
        public static int colorPrimary = 2131099721;
        public static int colorPrimaryDark = 2131099722;
        public static int ic_launcher_background = 2131099789;

        private color() {
        }
    }

    public static final class drawable {
        public static int branding = 2131230900;
        public static int launch_screen = 2131231042;
        public static int start = 2131231115;
        public static int status_bar_icon = 2131231116;

        private drawable() {
        }
    }

    public static final class id {
        public static int edittext = 2131361985;

        private id() {
        }
    }

    public static final class layout {
        public static int main = 2131558468;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131951645;
        public static int channel_description = 2131951672;
        public static int channel_name = 2131951673;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951679;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951680;
        public static int default_web_client_id = 2131951700;
        public static int facebook_app_id = 2131951758;
        public static int fb_login_protocol_scheme = 2131951762;
        public static int firebase_database_url = 2131951764;
        public static int gcm_defaultSenderId = 2131951765;
        public static int google_api_key = 2131951766;
        public static int google_app_id = 2131951767;
        public static int google_crash_reporting_api_key = 2131951768;
        public static int google_storage_bucket = 2131951769;
        public static int kilobytes_per_second = 2131951774;
        public static int project_id = 2131951883;
        public static int text_button_cancel = 2131951895;
        public static int text_button_cancel_verify = 2131951896;
        public static int text_button_pause = 2131951897;
        public static int text_button_resume = 2131951898;
        public static int text_button_resume_cellular = 2131951899;
        public static int text_button_wifi_settings = 2131951900;
        public static int text_paused_cellular = 2131951901;
        public static int text_paused_cellular_2 = 2131951902;
        public static int text_validation_complete = 2131951903;
        public static int text_validation_failed = 2131951904;
        public static int text_verifying_download = 2131951905;
        public static int time_remaining = 2131951906;
        public static int time_remaining_notification = 2131951907;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2132017163;

        private style() {
        }
    }

    public static final class xml {
        public static int game_backup_rules = 2132148227;
        public static int network_security_config = 2132148229;

        private xml() {
        }
    }
}
