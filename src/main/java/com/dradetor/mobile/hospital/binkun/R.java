package com.dradetor.mobile.hospital.binkun;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f060022;

    public static final int blackhalf = 0x7f060023;

    public static final int defaultBoardBarColor = 0x7f060040;

    public static final int defaultMainColor = 0x7f060041;

    public static final int defaultMainColorhelf = 0x7f060042;

    public static final int defaultStatusBarColor = 0x7f060043;

    public static final int defaultTextColor = 0x7f060044;

    public static final int popupBackground = 0x7f060306;

    public static final int popupGradientBottom = 0x7f060307;

    public static final int popupGradientCenter = 0x7f060308;

    public static final int popupGradientTop = 0x7f060309;

    public static final int purple_200 = 0x7f060312;

    public static final int purple_500 = 0x7f060313;

    public static final int purple_700 = 0x7f060314;

    public static final int teal_200 = 0x7f060321;

    public static final int teal_700 = 0x7f060322;

    public static final int textBackground = 0x7f060323;

    public static final int white = 0x7f060326;

    private color() {}
  }

  public static final class dimen {
    public static final int fab_margin = 0x7f070090;

    private dimen() {}
  }

  public static final class drawable {
    public static final int baby_05_00 = 0x7f08007a;

    public static final int baby_06_00 = 0x7f08007b;

    public static final int baby_12_00 = 0x7f08007c;

    public static final int baby_12_03_00 = 0x7f08007d;

    public static final int baby_13_00 = 0x7f08007e;

    public static final int baby_14_00 = 0x7f08007f;

    public static final int booking_01_00 = 0x7f080080;

    public static final int clear = 0x7f080089;

    public static final int drug_07_00 = 0x7f0800a4;

    public static final int healthedu_07_00 = 0x7f0800a9;

    public static final int healthedu_09_00 = 0x7f0800aa;

    public static final int healthedu_10_00 = 0x7f0800ab;

    public static final int healthedu_14_00 = 0x7f0800ac;

    public static final int healthedu_15_00 = 0x7f0800ad;

    public static final int healthedu_16_00 = 0x7f0800ae;

    public static final int home_00_03 = 0x7f0800af;

    public static final int home_00_04 = 0x7f0800b0;

    public static final int home_01_00 = 0x7f0800b1;

    public static final int home_02_00 = 0x7f0800b2;

    public static final int home_03_00 = 0x7f0800b3;

    public static final int home_04_00 = 0x7f0800b4;

    public static final int home_05_00 = 0x7f0800b5;

    public static final int home_06_00 = 0x7f0800b6;

    public static final int home_07_00 = 0x7f0800b7;

    public static final int home_08_00 = 0x7f0800b8;

    public static final int home_09_00 = 0x7f0800b9;

    public static final int home_10_00 = 0x7f0800ba;

    public static final int home_11_00 = 0x7f0800bb;

    public static final int home_12_00 = 0x7f0800bc;

    public static final int home_13_00 = 0x7f0800bd;

    public static final int home_14_00 = 0x7f0800be;

    public static final int home_15_00 = 0x7f0800bf;

    public static final int home_16_00 = 0x7f0800c0;

    public static final int home_17_00 = 0x7f0800c1;

    public static final int home_18_00 = 0x7f0800c2;

    public static final int home_19_00 = 0x7f0800c3;

    public static final int home_20_00 = 0x7f0800c4;

    public static final int ic_launcher_background = 0x7f0800cf;

    public static final int ic_launcher_foreground = 0x7f0800d0;

    public static final int insidepages_02_00 = 0x7f0800db;

    public static final int join_00_00_00 = 0x7f0800dc;

    public static final int join_00_01_00 = 0x7f0800dd;

    public static final int join_00_02_00 = 0x7f0800de;

    public static final int join_00_03_00 = 0x7f0800df;

    public static final int join_00_04_00 = 0x7f0800e0;

    public static final int join_00_05_00 = 0x7f0800e1;

    public static final int join_00_06_00 = 0x7f0800e2;

    public static final int join_00_07_00 = 0x7f0800e3;

    public static final int join_00_08_00 = 0x7f0800e4;

    public static final int join_00_09_00 = 0x7f0800e5;

    public static final int join_00_10_00 = 0x7f0800e6;

    public static final int join_02_00 = 0x7f0800e7;

    public static final int join_03_00 = 0x7f0800e8;

    public static final int join_04_00 = 0x7f0800e9;

    public static final int join_06_00 = 0x7f0800ea;

    public static final int join_07_00 = 0x7f0800eb;

    public static final int join_08_00 = 0x7f0800ec;

    public static final int join_09_00 = 0x7f0800ed;

    public static final int join_12_00 = 0x7f0800ee;

    public static final int join_13_00 = 0x7f0800ef;

    public static final int join_21_00 = 0x7f0800f0;

    public static final int news_04_00 = 0x7f08012c;

    public static final int p_report_02_00 = 0x7f08013a;

    public static final int p_report_03_00 = 0x7f08013b;

    public static final int popup0200 = 0x7f08013d;

    public static final int popup0300 = 0x7f08013e;

    public static final int popup_background = 0x7f08013f;

    public static final int remind_00_03_00 = 0x7f080140;

    public static final int remind_01_01_00 = 0x7f080141;

    public static final int remind_01_02_00 = 0x7f080142;

    public static final int remind_02_01_00 = 0x7f080143;

    public static final int remind_02_02_00 = 0x7f080144;

    public static final int rounded_button = 0x7f080145;

    public static final int rounded_edittext = 0x7f080146;

    public static final int set_02_00 = 0x7f080147;

    public static final int set_05_00 = 0x7f080148;

    public static final int set_06_00 = 0x7f080149;

    public static final int splashscreen_03 = 0x7f08014a;

    public static final int team_02_00 = 0x7f08014b;

    public static final int team_03_00 = 0x7f08014c;

    public static final int team_04_00 = 0x7f08014d;

    private drawable() {}
  }

  public static final class id {
    public static final int UltraSoundId = 0x7f09000e;

    public static final int UltraSoundTag = 0x7f09000f;

    public static final int action_settings = 0x7f090047;

    public static final int addBabyBtn = 0x7f09004c;

    public static final int addButton = 0x7f09004d;

    public static final int addNewRemindImageButton = 0x7f09004e;

    public static final int addNewUserButton = 0x7f09004f;

    public static final int addRemindButton = 0x7f090050;

    public static final int allDataImageButton = 0x7f090056;

    public static final int answerTextview = 0x7f09005b;

    public static final int appoNoEditText = 0x7f09005e;

    public static final int base = 0x7f090068;

    public static final int birthdayButton = 0x7f09006e;

    public static final int birthdayTextView = 0x7f09006f;

    public static final int birthdayTextview = 0x7f090070;

    public static final int bithdayTextview = 0x7f090071;

    public static final int bottomImage = 0x7f090074;

    public static final int buttonArea = 0x7f090079;

    public static final int buttonImagaView = 0x7f09007a;

    public static final int cancelIB = 0x7f09007e;

    public static final int cardview = 0x7f090081;

    public static final int centerImage = 0x7f090085;

    public static final int changePwdButton = 0x7f09008c;

    public static final int checkCodeImg = 0x7f09008d;

    public static final int checkImageButton = 0x7f09008e;

    public static final int clearButton = 0x7f090093;

    public static final int clearDataButton = 0x7f090094;

    public static final int container = 0x7f09009f;

    public static final int createAccountButton = 0x7f0900a8;

    public static final int createMemberArea = 0x7f0900a9;

    public static final int createMemberButton = 0x7f0900aa;

    public static final int date = 0x7f0900b0;

    public static final int dateArea = 0x7f0900b1;

    public static final int dateButton = 0x7f0900b2;

    public static final int dateImageView = 0x7f0900b3;

    public static final int dateRecycleView = 0x7f0900b4;

    public static final int dateTextView = 0x7f0900b5;

    public static final int dayPicker = 0x7f0900b7;

    public static final int delButton = 0x7f0900bc;

    public static final int deleteImageButton = 0x7f0900bd;

    public static final int deptRoomTextView = 0x7f0900c0;

    public static final int deptTextView = 0x7f0900c1;

    public static final int detailImageButton = 0x7f0900c7;

    public static final int detailImageView = 0x7f0900c8;

    public static final int dissmiss = 0x7f0900d1;

    public static final int doctorMemoTextView = 0x7f0900d2;

    public static final int doctorTextView = 0x7f0900d3;

    public static final int dotImageView = 0x7f0900d4;

    public static final int downloadImageButton = 0x7f0900d5;

    public static final int dueImageButton = 0x7f0900df;

    public static final int dueTextView = 0x7f0900e0;

    public static final int editTextDialogUserInput = 0x7f0900e6;

    public static final int editTextDialogUserInput2 = 0x7f0900e7;

    public static final int expImageButton = 0x7f0900f3;

    public static final int forgetPwdButton = 0x7f090109;

    public static final int functionL = 0x7f09010d;

    public static final int functionLayout = 0x7f09010e;

    public static final int functionNameTextView = 0x7f09010f;

    public static final int functionR = 0x7f090110;

    public static final int functionsSelectBase = 0x7f090111;

    public static final int hideMe = 0x7f09011b;

    public static final int hospitalImage = 0x7f090123;

    public static final int hospitalImageView = 0x7f090124;

    public static final int icon = 0x7f090126;

    public static final int iconImageView = 0x7f090127;

    public static final int idEditText = 0x7f09012a;

    public static final int idTextView = 0x7f09012b;

    public static final int image = 0x7f09012f;

    public static final int imageMemo = 0x7f090130;

    public static final int infoBG = 0x7f090135;

    public static final int infoBtm = 0x7f090136;

    public static final int inputArea = 0x7f090137;

    public static final int inputBirthdayArea = 0x7f090138;

    public static final int inputButton = 0x7f090139;

    public static final int inputConstraintLayout = 0x7f09013a;

    public static final int inputEditText = 0x7f09013b;

    public static final int inputIDArea = 0x7f09013c;

    public static final int instructionBtn = 0x7f09013d;

    public static final int lView = 0x7f090144;

    public static final int layout = 0x7f090146;

    public static final int layout_root = 0x7f090147;

    public static final int liniImageView = 0x7f09014f;

    public static final int listTitleImageView = 0x7f090151;

    public static final int loginButton = 0x7f090153;

    public static final int logoutButton = 0x7f090154;

    public static final int map = 0x7f090156;

    public static final int memberArea = 0x7f090171;

    public static final int memberBtn = 0x7f090172;

    public static final int memberNameTextView = 0x7f090173;

    public static final int memo = 0x7f090174;

    public static final int memoAreaLine1 = 0x7f090175;

    public static final int memoAreaLine2 = 0x7f090176;

    public static final int memoBackgroundImageView = 0x7f090177;

    public static final int memoImage = 0x7f090178;

    public static final int memoTextView = 0x7f090179;

    public static final int messageLayout = 0x7f09017b;

    public static final int monthPicker = 0x7f09017e;

    public static final int moreBtn = 0x7f090185;

    public static final int nameTextView = 0x7f09019f;

    public static final int noTextView = 0x7f0901ad;

    public static final int okIB = 0x7f0901b5;

    public static final int payItemTextView = 0x7f0901d3;

    public static final int pickerArea = 0x7f0901d6;

    public static final int picture = 0x7f0901d7;

    public static final int pictureImageView = 0x7f0901d8;

    public static final int pregantTextView = 0x7f0901dc;

    public static final int previewImageView = 0x7f0901de;

    public static final int progressBar = 0x7f0901e0;

    public static final int pwdEditText = 0x7f0901e3;

    public static final int pwdImageView = 0x7f0901e4;

    public static final int rView = 0x7f0901e5;

    public static final int refillButton = 0x7f0901e9;

    public static final int remindNoEditText = 0x7f0901ea;

    public static final int resetBtn = 0x7f0901ed;

    public static final int retBtn = 0x7f0901ee;

    public static final int scheduleImageButton = 0x7f0901fb;

    public static final int searchButton = 0x7f090202;

    public static final int showImageButton = 0x7f090215;

    public static final int showVideo = 0x7f090217;

    public static final int specImageButton = 0x7f090222;

    public static final int sureButton = 0x7f09023b;

    public static final int textView = 0x7f090252;

    public static final int textView1 = 0x7f090253;

    public static final int textView2 = 0x7f090254;

    public static final int timeRoomTextView = 0x7f09025f;

    public static final int title = 0x7f090260;

    public static final int titleArea = 0x7f090261;

    public static final int titleImageView = 0x7f090263;

    public static final int titleLL = 0x7f090264;

    public static final int titleTextView = 0x7f090265;

    public static final int trfficImageView = 0x7f090275;

    public static final int unitNameImageView = 0x7f090279;

    public static final int unitPictureImageView = 0x7f09027a;

    public static final int unitSelectBase = 0x7f09027b;

    public static final int unitSelectBase2 = 0x7f09027c;

    public static final int updateAccountButton = 0x7f09027f;

    public static final int updateDueButton = 0x7f090280;

    public static final int usurIcon = 0x7f090282;

    public static final int verText = 0x7f090283;

    public static final int videoPage = 0x7f090286;

    public static final int yearPicker = 0x7f090299;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 0x7f0c001c;

    public static final int baby_add = 0x7f0c001d;

    public static final int baby_vaccination = 0x7f0c001e;

    public static final int baby_vaccination_btn_cell = 0x7f0c001f;

    public static final int baby_vaccination_detail = 0x7f0c0020;

    public static final int baby_vaccination_memo_cell = 0x7f0c0021;

    public static final int baby_vaccination_sheft_cell = 0x7f0c0022;

    public static final int baby_vaccination_title_cell = 0x7f0c0023;

    public static final int baby_vaccination_top_cell = 0x7f0c0024;

    public static final int booking_firstclinicn_iputer = 0x7f0c0025;

    public static final int booking_input = 0x7f0c0026;

    public static final int checkcodeinputdialog = 0x7f0c0027;

    public static final int common_base = 0x7f0c0028;

    public static final int common_image_cell = 0x7f0c0029;

    public static final int common_pdf = 0x7f0c002a;

    public static final int datainputdialog = 0x7f0c002c;

    public static final int dialog_progress = 0x7f0c003c;

    public static final int education_instruction = 0x7f0c003d;

    public static final int education_instruction_cell = 0x7f0c003e;

    public static final int education_list = 0x7f0c003f;

    public static final int education_memo_cell = 0x7f0c0040;

    public static final int fm_birthday_picker_dialog = 0x7f0c0042;

    public static final int foot_memo_cell = 0x7f0c0044;

    public static final int functions_selecter = 0x7f0c0045;

    public static final int functions_selecter_cell = 0x7f0c0046;

    public static final int info = 0x7f0c0049;

    public static final int input_button_cell = 0x7f0c004a;

    public static final int input_check_cell = 0x7f0c004b;

    public static final int input_edit_cell = 0x7f0c004c;

    public static final int input_memo_cell = 0x7f0c004d;

    public static final int map = 0x7f0c0053;

    public static final int medicine_detail_image_cell = 0x7f0c0062;

    public static final int medicine_detail_item_cell = 0x7f0c0063;

    public static final int medicine_item_cell = 0x7f0c0064;

    public static final int medicine_search = 0x7f0c0065;

    public static final int medicine_search_input_cell = 0x7f0c0066;

    public static final int member_create = 0x7f0c0067;

    public static final int member_list = 0x7f0c0068;

    public static final int member_login = 0x7f0c0069;

    public static final int member_news_cell = 0x7f0c006a;

    public static final int news_data_cell = 0x7f0c008b;

    public static final int notification_view = 0x7f0c009b;

    public static final int obstetrics_list = 0x7f0c009c;

    public static final int obstetrics_pay_memo_cell = 0x7f0c009d;

    public static final int obstetrics_pay_title_cell = 0x7f0c009e;

    public static final int obstetrics_title_cell = 0x7f0c009f;

    public static final int onlinebooking = 0x7f0c00a0;

    public static final int onlinebooking_data_cell = 0x7f0c00a1;

    public static final int onlinebooking_date_item = 0x7f0c00a2;

    public static final int onlinebooking_date_itemb = 0x7f0c00a3;

    public static final int onlinebooking_list_cell = 0x7f0c00a4;

    public static final int onlinebooking_title_cell = 0x7f0c00a5;

    public static final int pregnant_add = 0x7f0c00a7;

    public static final int register_data_cell = 0x7f0c00a8;

    public static final int remind_add_item_cell = 0x7f0c00a9;

    public static final int remind_addnew = 0x7f0c00aa;

    public static final int remind_list_item_cell = 0x7f0c00ab;

    public static final int remind_step12_item_cell = 0x7f0c00ac;

    public static final int remind_step3_item_cell = 0x7f0c00ad;

    public static final int setup = 0x7f0c00b1;

    public static final int setup_add_cell = 0x7f0c00b2;

    public static final int setup_addnew = 0x7f0c00b3;

    public static final int setup_pwd_cell = 0x7f0c00b4;

    public static final int setup_show_cell = 0x7f0c00b5;

    public static final int team_data_cell = 0x7f0c00b8;

    public static final int tgreport_cell = 0x7f0c00b9;

    public static final int two_data_inputdialog = 0x7f0c00ba;

    public static final int ultrasound = 0x7f0c00bb;

    public static final int ultrasound_item_cell = 0x7f0c00bc;

    public static final int unitselecter = 0x7f0c00bd;

    public static final int unitselecter_cell = 0x7f0c00be;

    public static final int web_content = 0x7f0c00bf;

    private layout() {}
  }

  public static final class menu {
    public static final int menu_main = 0x7f0e0000;

    private menu() {}
  }

  public static final class mipmap {
    public static final int baby_01 = 0x7f0f0000;

    public static final int baby_02 = 0x7f0f0001;

    public static final int baby_03 = 0x7f0f0002;

    public static final int baby_05_01 = 0x7f0f0003;

    public static final int baby_05_02 = 0x7f0f0004;

    public static final int baby_06_01 = 0x7f0f0005;

    public static final int baby_06_02 = 0x7f0f0006;

    public static final int baby_07 = 0x7f0f0007;

    public static final int baby_08_01 = 0x7f0f0008;

    public static final int baby_08_02 = 0x7f0f0009;

    public static final int baby_09 = 0x7f0f000a;

    public static final int baby_10_01 = 0x7f0f000b;

    public static final int baby_11 = 0x7f0f000c;

    public static final int baby_12_01 = 0x7f0f000d;

    public static final int baby_12_02 = 0x7f0f000e;

    public static final int baby_12_03_01 = 0x7f0f000f;

    public static final int baby_12_03_02 = 0x7f0f0010;

    public static final int baby_13_01 = 0x7f0f0011;

    public static final int baby_13_02 = 0x7f0f0012;

    public static final int baby_14_01 = 0x7f0f0013;

    public static final int baby_14_02 = 0x7f0f0014;

    public static final int baby_15 = 0x7f0f0015;

    public static final int baby_16 = 0x7f0f0016;

    public static final int booking_01_00 = 0x7f0f0017;

    public static final int booking_01_01 = 0x7f0f0018;

    public static final int booking_01_02 = 0x7f0f0019;

    public static final int booking_03 = 0x7f0f001a;

    public static final int booking_04 = 0x7f0f001b;

    public static final int booking_04_01 = 0x7f0f001c;

    public static final int booking_04_02 = 0x7f0f001d;

    public static final int booking_05 = 0x7f0f001e;

    public static final int booking_06 = 0x7f0f001f;

    public static final int booking_07_01 = 0x7f0f0020;

    public static final int booking_07_02 = 0x7f0f0021;

    public static final int booking_08_01 = 0x7f0f0022;

    public static final int booking_08_02 = 0x7f0f0023;

    public static final int booking_09 = 0x7f0f0024;

    public static final int booking_10 = 0x7f0f0025;

    public static final int booking_11 = 0x7f0f0026;

    public static final int cancel_01 = 0x7f0f0027;

    public static final int cancel_02 = 0x7f0f0028;

    public static final int cancel_03_01 = 0x7f0f0029;

    public static final int cancel_03_02 = 0x7f0f002a;

    public static final int cancel_04_01 = 0x7f0f002b;

    public static final int cancel_04_02 = 0x7f0f002c;

    public static final int cancel_05 = 0x7f0f002d;

    public static final int cancel_06 = 0x7f0f002e;

    public static final int cancel_07_01 = 0x7f0f002f;

    public static final int cancel_07_02 = 0x7f0f0030;

    public static final int cancel_08 = 0x7f0f0031;

    public static final int drug_01 = 0x7f0f0032;

    public static final int drug_01_01 = 0x7f0f0033;

    public static final int drug_01_02 = 0x7f0f0034;

    public static final int drug_02 = 0x7f0f0035;

    public static final int drug_03 = 0x7f0f0036;

    public static final int drug_04 = 0x7f0f0037;

    public static final int drug_05_01 = 0x7f0f0038;

    public static final int drug_05_02 = 0x7f0f0039;

    public static final int drug_06_01 = 0x7f0f003a;

    public static final int drug_06_02 = 0x7f0f003b;

    public static final int drug_07_01 = 0x7f0f003c;

    public static final int drug_07_02 = 0x7f0f003d;

    public static final int drug_08 = 0x7f0f003e;

    public static final int drug_09_01 = 0x7f0f003f;

    public static final int drug_10 = 0x7f0f0040;

    public static final int healthedu_02 = 0x7f0f0041;

    public static final int healthedu_03 = 0x7f0f0042;

    public static final int healthedu_06 = 0x7f0f0043;

    public static final int healthedu_07_01 = 0x7f0f0044;

    public static final int healthedu_07_02 = 0x7f0f0045;

    public static final int healthedu_08 = 0x7f0f0046;

    public static final int healthedu_09_01 = 0x7f0f0047;

    public static final int healthedu_09_02 = 0x7f0f0048;

    public static final int healthedu_10_01 = 0x7f0f0049;

    public static final int healthedu_10_02 = 0x7f0f004a;

    public static final int healthedu_11_01 = 0x7f0f004b;

    public static final int healthedu_11_02 = 0x7f0f004c;

    public static final int healthedu_13 = 0x7f0f004d;

    public static final int healthedu_14_01 = 0x7f0f004e;

    public static final int healthedu_14_02 = 0x7f0f004f;

    public static final int healthedu_15_01 = 0x7f0f0050;

    public static final int healthedu_15_02 = 0x7f0f0051;

    public static final int healthedu_16_01 = 0x7f0f0052;

    public static final int healthedu_16_02 = 0x7f0f0053;

    public static final int home_00 = 0x7f0f0054;

    public static final int home_00_01 = 0x7f0f0055;

    public static final int home_00_02 = 0x7f0f0056;

    public static final int home_00_03_01 = 0x7f0f0057;

    public static final int home_00_03_02 = 0x7f0f0058;

    public static final int home_00_03_03 = 0x7f0f0059;

    public static final int home_00_04_01 = 0x7f0f005a;

    public static final int home_00_04_02 = 0x7f0f005b;

    public static final int home_00_04_03 = 0x7f0f005c;

    public static final int home_00_05 = 0x7f0f005d;

    public static final int home_01_00_01 = 0x7f0f005e;

    public static final int home_01_00_02 = 0x7f0f005f;

    public static final int home_01_00_03 = 0x7f0f0060;

    public static final int home_01_00_04 = 0x7f0f0061;

    public static final int home_01_01 = 0x7f0f0062;

    public static final int home_01_02 = 0x7f0f0063;

    public static final int home_02_01 = 0x7f0f0064;

    public static final int home_02_02 = 0x7f0f0065;

    public static final int home_03_01 = 0x7f0f0066;

    public static final int home_03_02 = 0x7f0f0067;

    public static final int home_04_01 = 0x7f0f0068;

    public static final int home_04_02 = 0x7f0f0069;

    public static final int home_05_01 = 0x7f0f006a;

    public static final int home_05_02 = 0x7f0f006b;

    public static final int home_06_01 = 0x7f0f006c;

    public static final int home_06_02 = 0x7f0f006d;

    public static final int home_07_01 = 0x7f0f006e;

    public static final int home_07_02 = 0x7f0f006f;

    public static final int home_08_01 = 0x7f0f0070;

    public static final int home_08_02 = 0x7f0f0071;

    public static final int home_09_01 = 0x7f0f0072;

    public static final int home_09_02 = 0x7f0f0073;

    public static final int home_10_01 = 0x7f0f0074;

    public static final int home_10_02 = 0x7f0f0075;

    public static final int home_11_01 = 0x7f0f0076;

    public static final int home_11_02 = 0x7f0f0077;

    public static final int home_12_01 = 0x7f0f0078;

    public static final int home_12_02 = 0x7f0f0079;

    public static final int home_13_01 = 0x7f0f007a;

    public static final int home_13_02 = 0x7f0f007b;

    public static final int home_14_01 = 0x7f0f007c;

    public static final int home_14_02 = 0x7f0f007d;

    public static final int home_15_01 = 0x7f0f007e;

    public static final int home_15_02 = 0x7f0f007f;

    public static final int home_16_01 = 0x7f0f0080;

    public static final int home_16_02 = 0x7f0f0081;

    public static final int home_17_01 = 0x7f0f0082;

    public static final int home_17_02 = 0x7f0f0083;

    public static final int home_18_01 = 0x7f0f0084;

    public static final int home_18_02 = 0x7f0f0085;

    public static final int home_19_01 = 0x7f0f0086;

    public static final int home_19_02 = 0x7f0f0087;

    public static final int home_20_01 = 0x7f0f0088;

    public static final int home_20_02 = 0x7f0f0089;

    public static final int ic_launcher = 0x7f0f008a;

    public static final int ic_launcher_background = 0x7f0f008b;

    public static final int ic_launcher_foreground = 0x7f0f008c;

    public static final int ic_launcher_round = 0x7f0f008d;

    public static final int ic_stat_name = 0x7f0f008e;

    public static final int info = 0x7f0f008f;

    public static final int insidepages_01 = 0x7f0f0090;

    public static final int insidepages_02_01 = 0x7f0f0091;

    public static final int insidepages_02_02 = 0x7f0f0092;

    public static final int insidepages_03 = 0x7f0f0093;

    public static final int join_00_00_01 = 0x7f0f0094;

    public static final int join_00_00_02 = 0x7f0f0095;

    public static final int join_00_01_01 = 0x7f0f0096;

    public static final int join_00_01_02 = 0x7f0f0097;

    public static final int join_00_02_01 = 0x7f0f0098;

    public static final int join_00_02_02 = 0x7f0f0099;

    public static final int join_00_03_01 = 0x7f0f009a;

    public static final int join_00_03_02 = 0x7f0f009b;

    public static final int join_00_04_01 = 0x7f0f009c;

    public static final int join_00_04_02 = 0x7f0f009d;

    public static final int join_00_05_01 = 0x7f0f009e;

    public static final int join_00_05_02 = 0x7f0f009f;

    public static final int join_00_06_01 = 0x7f0f00a0;

    public static final int join_00_06_02 = 0x7f0f00a1;

    public static final int join_00_07_01 = 0x7f0f00a2;

    public static final int join_00_07_02 = 0x7f0f00a3;

    public static final int join_00_08_01 = 0x7f0f00a4;

    public static final int join_00_08_02 = 0x7f0f00a5;

    public static final int join_00_09_01 = 0x7f0f00a6;

    public static final int join_00_09_02 = 0x7f0f00a7;

    public static final int join_00_10_01 = 0x7f0f00a8;

    public static final int join_00_10_02 = 0x7f0f00a9;

    public static final int join_02_01 = 0x7f0f00aa;

    public static final int join_02_02 = 0x7f0f00ab;

    public static final int join_03_01 = 0x7f0f00ac;

    public static final int join_03_02 = 0x7f0f00ad;

    public static final int join_04 = 0x7f0f00ae;

    public static final int join_04_01 = 0x7f0f00af;

    public static final int join_04_02 = 0x7f0f00b0;

    public static final int join_05 = 0x7f0f00b1;

    public static final int join_06 = 0x7f0f00b2;

    public static final int join_06_00 = 0x7f0f00b3;

    public static final int join_06_01 = 0x7f0f00b4;

    public static final int join_06_02 = 0x7f0f00b5;

    public static final int join_07_01 = 0x7f0f00b6;

    public static final int join_07_02 = 0x7f0f00b7;

    public static final int join_08_01 = 0x7f0f00b8;

    public static final int join_08_02 = 0x7f0f00b9;

    public static final int join_09_01 = 0x7f0f00ba;

    public static final int join_09_02 = 0x7f0f00bb;

    public static final int join_10_03_02 = 0x7f0f00bc;

    public static final int join_12_01 = 0x7f0f00bd;

    public static final int join_12_02 = 0x7f0f00be;

    public static final int join_13_01 = 0x7f0f00bf;

    public static final int join_13_02 = 0x7f0f00c0;

    public static final int join_20_01 = 0x7f0f00c1;

    public static final int join_20_02 = 0x7f0f00c2;

    public static final int join_20_03 = 0x7f0f00c3;

    public static final int join_21_01 = 0x7f0f00c4;

    public static final int join_21_02 = 0x7f0f00c5;

    public static final int live000 = 0x7f0f00c6;

    public static final int live_00 = 0x7f0f00c7;

    public static final int live_02 = 0x7f0f00c8;

    public static final int live_03 = 0x7f0f00c9;

    public static final int live_04 = 0x7f0f00ca;

    public static final int live_05 = 0x7f0f00cb;

    public static final int live_06 = 0x7f0f00cc;

    public static final int map = 0x7f0f00cd;

    public static final int news_03_01 = 0x7f0f00ce;

    public static final int news_03_02 = 0x7f0f00cf;

    public static final int news_04_01 = 0x7f0f00d0;

    public static final int news_04_02 = 0x7f0f00d1;

    public static final int p_report_01 = 0x7f0f00d2;

    public static final int p_report_02_01 = 0x7f0f00d3;

    public static final int p_report_02_02 = 0x7f0f00d4;

    public static final int p_report_03_01 = 0x7f0f00d5;

    public static final int p_report_03_02 = 0x7f0f00d6;

    public static final int popup0201 = 0x7f0f00d7;

    public static final int popup0202 = 0x7f0f00d8;

    public static final int popup0301 = 0x7f0f00d9;

    public static final int popup0302 = 0x7f0f00da;

    public static final int popupbackground = 0x7f0f00db;

    public static final int pregnant_09_01 = 0x7f0f00dc;

    public static final int pregnant_09_02 = 0x7f0f00dd;

    public static final int pregnant_10 = 0x7f0f00de;

    public static final int pregnant_11_01 = 0x7f0f00df;

    public static final int pregnant_11_02 = 0x7f0f00e0;

    public static final int remind_00_01 = 0x7f0f00e1;

    public static final int remind_00_02 = 0x7f0f00e2;

    public static final int remind_00_03_01 = 0x7f0f00e3;

    public static final int remind_00_03_02 = 0x7f0f00e4;

    public static final int remind_00_04_01 = 0x7f0f00e5;

    public static final int remind_00_04_02 = 0x7f0f00e6;

    public static final int remind_01_01 = 0x7f0f00e7;

    public static final int remind_01_02 = 0x7f0f00e8;

    public static final int remind_01_03 = 0x7f0f00e9;

    public static final int remind_01_04 = 0x7f0f00ea;

    public static final int remind_02_01 = 0x7f0f00eb;

    public static final int remind_02_02 = 0x7f0f00ec;

    public static final int remind_02_03 = 0x7f0f00ed;

    public static final int remind_02_04 = 0x7f0f00ee;

    public static final int remind_03_00_01 = 0x7f0f00ef;

    public static final int remind_03_00_02 = 0x7f0f00f0;

    public static final int remind_03_00_03 = 0x7f0f00f1;

    public static final int remind_03_01 = 0x7f0f00f2;

    public static final int remind_03_02 = 0x7f0f00f3;

    public static final int remind_03_03 = 0x7f0f00f4;

    public static final int remind_03_04 = 0x7f0f00f5;

    public static final int remind_04_01 = 0x7f0f00f6;

    public static final int remind_04_02 = 0x7f0f00f7;

    public static final int remind_05_01 = 0x7f0f00f8;

    public static final int remind_05_02 = 0x7f0f00f9;

    public static final int report_01 = 0x7f0f00fa;

    public static final int report_02 = 0x7f0f00fb;

    public static final int set_01 = 0x7f0f00fc;

    public static final int set_02_01 = 0x7f0f00fd;

    public static final int set_02_02 = 0x7f0f00fe;

    public static final int set_03 = 0x7f0f00ff;

    public static final int set_04 = 0x7f0f0100;

    public static final int set_05_01 = 0x7f0f0101;

    public static final int set_05_02 = 0x7f0f0102;

    public static final int set_06 = 0x7f0f0103;

    public static final int set_06_01 = 0x7f0f0104;

    public static final int set_06_02 = 0x7f0f0105;

    public static final int team_01 = 0x7f0f0106;

    public static final int team_02_01 = 0x7f0f0107;

    public static final int team_02_02 = 0x7f0f0108;

    public static final int team_03_01 = 0x7f0f0109;

    public static final int team_03_02 = 0x7f0f010a;

    public static final int team_04_01 = 0x7f0f010b;

    public static final int team_04_02 = 0x7f0f010c;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f12001c;

    public static final int default_notification_channel_id = 0x7f120043;

    public static final int default_web_client_id = 0x7f120044;

    public static final int firebase_database_url = 0x7f120052;

    public static final int gcm_defaultSenderId = 0x7f120053;

    public static final int google_api_key = 0x7f120057;

    public static final int google_app_id = 0x7f120058;

    public static final int google_crash_reporting_api_key = 0x7f120059;

    public static final int google_maps_key = 0x7f12005a;

    public static final int google_storage_bucket = 0x7f12005b;

    public static final int input_Birthday_title = 0x7f12005e;

    public static final int input_ID_title = 0x7f12005f;

    public static final int pdf_render_index = 0x7f1200ca;

    public static final int pdf_render_next = 0x7f1200cb;

    public static final int pdf_render_previous = 0x7f1200cc;

    public static final int project_id = 0x7f1200cd;

    public static final int setup_pwdcell_memo = 0x7f1200d4;

    public static final int setup_pwdcell_title = 0x7f1200d5;

    private string() {}
  }

  public static final class style {
    public static final int AlertDialogStyle = 0x7f130002;

    public static final int CoveryStyle = 0x7f13012a;

    public static final int NumberPickerText = 0x7f130141;

    public static final int ThemePermission = 0x7f130300;

    public static final int Theme_BinkunV2 = 0x7f130232;

    public static final int Theme_BinkunV2_AppBarOverlay = 0x7f130233;

    public static final int Theme_BinkunV2_NoActionBar = 0x7f130234;

    public static final int Theme_BinkunV2_PopupOverlay = 0x7f130235;

    public static final int Theme_Starting = 0x7f13028d;

    private style() {}
  }

  public static final class xml {
    public static final int filepaths = 0x7f150000;

    public static final int network_security_config = 0x7f150001;

    private xml() {}
  }
}
