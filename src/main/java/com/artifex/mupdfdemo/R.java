package com.artifex.mupdfdemo;

public final class R {
    private R() {}

    public static final class animator {
        public static final int pdf_info = 2130837514;
        
        private animator() {}
    }
    
    public static final class color {
        public static final int busy_indicator = 2131099704;
        public static final int main_title_color = 2131099872;
        public static final int page_indicator = 2131099919;
        public static final int seek_progress = 2131099950;
        public static final int seek_thumb = 2131099951;
        public static final int toolbar = 2131099969;
        public static final int white = 2131099996;
        
        private color() {}
    }
    
    public static final class drawable {
        public static final int back_arrow_icon = 2131230877;
        public static final int ic_arrow_up = 2131231193;
        public static final int ic_dir = 2131231195;
        public static final int ic_doc = 2131231196;
        public static final int pdf_busy = 2131231334;
        public static final int pdf_darkdenim3 = 2131231335;
        public static final int pdf_page_num = 2131231336;
        public static final int pdf_seek_progress = 2131231337;
        public static final int pdf_seek_thumb = 2131231338;
        public static final int pdf_tiled_background = 2131231339;
        public static final int uncollcet_yellow = 2131231536;
        
        private drawable() {}
    }
    
    public static final class id {
        public static final int collect_btn = 2131296591;
        public static final int lowerButtons = 2131297004;
        
        public static final int page = 2131297162;
        public static final int pageNumber = 2131297163;
        public static final int pageSlider = 2131297164;
        
        public static final int switcher = 2131297494;
        
        public static final int title = 2131297541;
        public static final int title_layout = 2131297553;
        public static final int toolbar_title_tv = 2131297568;
        public static final int webview = 2131297761;
    
        public static final int name = 2131297073;
        public static final int info = 2131296875;
        public static final int icon = 2131296844;
    
        public static final int toolbar_left_img = 2131297562;
    
        private id() {}
    }
    
    public static final class layout {
        public static final int pdf_buttons = 2131493195;
        public static final int pdf_outline_entry = 2131493196;
        public static final int pdf_picker_entry = 2131493197;
        public static final int pdf_print_dialog = 2131493198;
        public static final int pdf_textentry = 2131493199;
        
        private layout() {}
    }
    
    public static final class string {
        public static final int app_name = 2131820595;
        public static final int cannot_open_buffer = 2131820622;
        public static final int cannot_open_document = 2131820623;
        public static final int cannot_open_document_Reason = 2131820624;
        public static final int cannot_open_file_Path = 2131820625;
        public static final int cancel = 2131820617;
        public static final int choose_value = 2131820630;
        public static final int dismiss = 2131820657;
        public static final int document_has_changes_save_them_ = 2131820658;
        public static final int enter_password = 2131820663;
        public static final int fill_out_text_field = 2131820684;
    
        public static final int no = 2131820789;
        public static final int no_further_occurrences_found = 2131820790;
        public static final int no_media_hint = 2131820791;
        public static final int no_media_warning = 2131820792;
        public static final int not_supported = 2131820800;
        public static final int okay = 2131820804;
        public static final int parent_directory = 2131820809;
        public static final int picker_title_App_Ver_Dir = 2131820818;
        public static final int print_failed = 2131820840;
        public static final int search = 2131820862;

        public static final int search_tips_con_text = 2131820866;
        public static final int searching_ = 2131820867;
        public static final int text_not_found = 2131820915;
        public static final int yes = 2131820967;
        
        private string() {}
    }
}
