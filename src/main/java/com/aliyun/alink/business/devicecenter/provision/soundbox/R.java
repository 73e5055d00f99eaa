package com.aliyun.alink.business.devicecenter.provision.soundbox;

public final class R {
    /**
     * Class The string resources.
     */
    public static final class string {
        /**
         * The Constant app_in_background.
         */
        public final static int app_in_background = 2131820963;
        /**
         * The Constant auth_model_is_empty.
         */
        public final static int auth_model_is_empty = 2131820975;

        /**
         * The Constant ap_error.
         */
        public final static int ap_error = 2131820962;
        /**
         * The Constant password_error.
         */
        public final static int password_error = 2131821343;

        /**
         * The Constant device_auth_failed.
         */
        public final static int device_auth_failed = 2131821069;
        /**
         * The Constant device_connect_gateway_timeout.
         */
        public final static int device_connect_gateway_timeout = 2131821072;
        /**
         * The Constant device_dhcp_timeout.
         */
        public final static int device_dhcp_timeout = 2131821073;
        /**
         * The Constant device_has_already_bind_error.
         */
        public final static int device_has_already_bind_error = 2131821075;
        /**
         * The Constant device_need_portal.
         */
        public final static int device_need_portal = 2131821077;
        /**
         * The Constant device_network_reprovison_error.
         */
        public final static int device_network_reprovison_error = 2131821078;
        /**
         * The Constant device_open_dncp_failed.
         */
        public final static int device_open_dncp_failed = 2131821079;
        /**
         * The Constant device_scan_network_failed.
         */
        public final static int device_scan_network_failed = 2131821080;
        /**
         * The Constant device_wait_password_timeout.
         */
        public final static int device_wait_password_timeout = 2131821081;
        /**
         * The Constant fetch_auth_code_too_many_times.
         */
        public final static int fetch_auth_code_too_many_times = 2131821147;
        /**
         * The Constant fetch_auth_info_too_many_times.
         */
        public final static int fetch_auth_info_too_many_times = 2131821148;

        /**
         * The Constant provision_exception.
         */
        public final static int provision_exception = 2131821374;

        /**
         * The Constant query_provision_result_timeout.
         */
        public final static int query_provision_result_timeout = 2131821393;

        /**
         * The Constant query_provision_connection_exception.
         */
        public final static int query_provision_connection_exception = 2131821392;
        /**
         * The Constant query_provision_scan_not.
         */
        public final static int query_provision_scan_not = 2131821394;

        /**
         * The Constant receive_accs_but_query_auth_result_failed.
         */
        public final static int receive_accs_but_query_auth_result_failed = 2131821396;

        /**
         * The Constant user_cancel_provision.
         */
        public final static int user_cancel_provision = 2131821614;
        public final static int device_find_network_error = 2131821074;
        public final static int deivce_connect_5g_network_error = 2131821067;
        public final static int device_blue_service_exception = 2131821070;
        public final static int device_config_success = 2131821071;

        /**
         * 未知错误
         */
        public final static int genie_unknown_error = 2131821160;
        public final static int genie_box_scan_result_error = 2131821159;

        private string() {
        }
    }

    private R() {
    }
}
