package com.lanrolin.smart;

public final class R {
	public static final class anim {
		public static final int fade = 0x7f040000;
		public static final int hold = 0x7f040001;
		public static final int hyperspace_in = 0x7f040002;
		public static final int hyperspace_out = 0x7f040003;
		public static final int my_alpha_action = 0x7f040004;
		public static final int myanimation_simple = 0x7f040005;

		public static final int other = 0x7f040006;

		public static final int push_left_in = 0x7f040007;

		public static final int push_left_out = 0x7f040008;
		public static final int push_up_in = 0x7f040009;
		public static final int push_up_out = 0x7f04000a;
		public static final int zoom_enter = 0x7f04000b;
		public static final int zoom_exit = 0x7f04000c;
	}

	public static final class attr {
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
		public static final int anfang_layout1 = 0x7f050013;
		public static final int anfang_layout2 = 0x7f050014;
		public static final int anfang_relativeLayout1 = 0x7f050015;
		public static final int anfang_relativeLayout2 = 0x7f050016;
		public static final int curtain_relativeLayout_marginLeft = 0x7f05001e;
		public static final int curtain_relativeLayout_marginTop1 = 0x7f05001f;
		public static final int curtain_relativeLayout_marginTop2 = 0x7f050020;
		public static final int dianqi_Text_marginLeft = 0x7f05001d;
		public static final int dianqi_layout_marginLeft = 0x7f05001c;
		public static final int dianqi_layout_marginLeft1 = 0x7f050037;
		public static final int dianqi_layout_marginLeft2 = 0x7f050038;
		public static final int dianqi_linearLayout1 = 0x7f05001a;
		public static final int dianqi_linearLayout2 = 0x7f05001b;
		public static final int info_btn_layout_marginLeft = 0x7f050002;
		public static final int jiaju_layout1_marginTop = 0x7f050009;
		public static final int jiaju_layout2_marginTop = 0x7f05000a;
		public static final int jiaju_layout3_marginTop = 0x7f05000b;
		public static final int jiaju_marginLeft1 = 0x7f05000c;
		public static final int jiaju_marginLeft2 = 0x7f05000d;
		public static final int kongtiao_relativeLayout_marginLeft = 0x7f050031;
		public static final int kongtiao_relativeLayout_marginTop = 0x7f050032;
		public static final int kongtiao_switch_bg_marginLeft = 0x7f050033;
		public static final int kongtiao_switch_bg_marginTop = 0x7f050034;
		public static final int kongtiao_switch_btn_marginLeft = 0x7f050035;
		public static final int kongtiao_switch_btn_marginTop = 0x7f050036;
		public static final int logo_layout_marginLeft = 0x7f050003;
		public static final int music_linearLayout_marginLeft = 0x7f050022;
		public static final int music_linearLayout_marginTop = 0x7f050025;
		public static final int music_relativeLayout_marginLeft = 0x7f050021;
		public static final int music_relativeLayout_marginTop1 = 0x7f050023;
		public static final int music_relativeLayout_marginTop2 = 0x7f050024;
		public static final int netstatus_layout_dialog = 0x7f050004;
		public static final int netstatus_layout_marginRight = 0x7f050005;
		public static final int qingjing_layout1 = 0x7f05000e;
		public static final int qingjing_layout2 = 0x7f05000f;
		public static final int qingjing_layout3 = 0x7f050010;
		public static final int qingjing_layout4 = 0x7f050011;
		public static final int qingjing_relativeLayout1 = 0x7f050012;
		public static final int sysset_relativeLayout_marginLeft = 0x7f050018;
		public static final int sysset_relativeLayout_marginTop = 0x7f050019;
		public static final int sysset_save_btn = 0x7f050017;
		public static final int time_marginBottom = 0x7f050008;
		public static final int titilebar_sun_btn = 0x7f050007;
		public static final int titilebar_sun_logo = 0x7f050006;
		public static final int xinfeng_relativeLayout_marginLeft = 0x7f050026;
		public static final int xinfeng_relativeLayout_marginTop = 0x7f050027;
		public static final int xinfeng_switch_bg_marginLeft = 0x7f05002b;
		public static final int xinfeng_switch_bg_marginTop = 0x7f05002c;
		public static final int xinfeng_switch_btn_marginLeft = 0x7f05002d;
		public static final int xinfeng_switch_btn_marginTop = 0x7f05002e;
		public static final int xinfeng_switch_relativeLayout_marginLeft = 0x7f05002f;
		public static final int xinfeng_switch_relativeLayout_marginTop = 0x7f050030;
		public static final int xinfeng_text_kongqi_marginLeft = 0x7f05002a;
		public static final int xinfeng_text_shidu_marginLeft = 0x7f050029;
		public static final int xinfeng_text_temp_marginLeft = 0x7f050028;
	}

	public static final class drawable {
		public static final int anfang = 0x7f020000;
		public static final int anfang_selected = 0x7f020001;
		public static final int anfang_selector = 0x7f020002;
		public static final int anfangxuanzhong = 0x7f020003;
		public static final int autoconnect = 0x7f020004;
		public static final int bg = 0x7f020005;
		public static final int btn_delete = 0x7f020006;
		public static final int btn_duankailianjie = 0x7f020007;
		public static final int btn_floor = 0x7f020008;
		public static final int btn_floor2 = 0x7f020009;
		public static final int btn_kaishilianjie = 0x7f02000a;
		public static final int btn_no = 0x7f02000b;
		public static final int btn_quxiaolianjie = 0x7f02000c;
		public static final int btn_save = 0x7f02000d;
		public static final int btn_yes = 0x7f02000e;
		public static final int btncurtain = 0x7f02000f;
		public static final int btndianqi = 0x7f020010;
		public static final int btndmt = 0x7f020011;
		public static final int btndown = 0x7f020012;
		public static final int btndownpressed = 0x7f020013;
		public static final int btnkongtiao = 0x7f020014;
		public static final int btnlight = 0x7f020015;
		public static final int btnmusic = 0x7f020016;
		public static final int btnradio = 0x7f020017;
		public static final int btnup = 0x7f020018;
		public static final int btnuppressed = 0x7f020019;
		public static final int btnxinfeng = 0x7f02001a;
		public static final int chefang = 0x7f02001b;
		public static final int chuanglian_off = 0x7f02001c;
		public static final int chuanglian_on = 0x7f02001d;
		public static final int chushi = 0x7f02001e;
		public static final int chushipressed = 0x7f02001f;
		public static final int company = 0x7f020020;
		public static final int delete = 0x7f020021;
		public static final int dengname1 = 0x7f020022;
		public static final int dengname2 = 0x7f020023;
		public static final int dengname3 = 0x7f020024;
		public static final int di = 0x7f020025;
		public static final int dialog_launcher = 0x7f020026;
		public static final int dianqi1 = 0x7f020027;
		public static final int dianqi2 = 0x7f020028;
		public static final int dianqi3 = 0x7f020029;
		public static final int dianqi4 = 0x7f02002a;
		public static final int dianqipressed = 0x7f02002b;
		public static final int dingshi = 0x7f02002c;
		public static final int dingshipressed = 0x7f02002d;
		public static final int dipressed = 0x7f02002e;
		public static final int duomeitibg = 0x7f02002f;
		public static final int floor = 0x7f020030;
		public static final int floornamecancel = 0x7f020031;
		public static final int floornameok = 0x7f020032;
		public static final int floornameshuru = 0x7f020033;
		public static final int fuchuanglian_off = 0x7f020034;
		public static final int fuchuanglian_on = 0x7f020035;
		public static final int fuchuanglianbg = 0x7f020036;
		public static final int gao = 0x7f020037;
		public static final int gaopressed = 0x7f020038;
		public static final int guanbi = 0x7f020039;
		public static final int guanbipressed = 0x7f02003a;
		public static final int huijia = 0x7f02003b;
		public static final int huike = 0x7f02003c;
		public static final int ic_launcher = 0x7f02003d;
		public static final int icon = 0x7f02003e;
		public static final int info = 0x7f02003f;
		public static final int jiaju = 0x7f020040;
		public static final int jiaju_selected = 0x7f020041;
		public static final int jiucan = 0x7f020042;
		public static final int jiuqing = 0x7f020043;
		public static final int kaiqi = 0x7f020044;
		public static final int kaiqipressed = 0x7f020045;
		public static final int kongtiaobg = 0x7f020046;
		public static final int kongtiaofdbg = 0x7f020047;
		public static final int kongtiaooff = 0x7f020048;
		public static final int kongtiaoon = 0x7f020049;
		public static final int light = 0x7f02004a;
		public static final int lightxuanzhong = 0x7f02004b;
		public static final int lightxuanzhong1 = 0x7f02004c;
		public static final int lightxuanzhong10 = 0x7f02004d;
		public static final int lightxuanzhong2 = 0x7f02004e;
		public static final int lightxuanzhong3 = 0x7f02004f;
		public static final int lightxuanzhong4 = 0x7f020050;
		public static final int lightxuanzhong5 = 0x7f020051;
		public static final int lightxuanzhong6 = 0x7f020052;
		public static final int lightxuanzhong7 = 0x7f020053;
		public static final int lightxuanzhong8 = 0x7f020054;
		public static final int lightxuanzhong9 = 0x7f020055;
		public static final int lijia = 0x7f020056;
		public static final int lijiabufang = 0x7f020057;
		public static final int listbtn = 0x7f020058;
		public static final int listbtnnormal = 0x7f020059;
		public static final int listview_btn_pressed = 0x7f02005a;
		public static final int logo = 0x7f02005b;
		public static final int moive = 0x7f02005c;
		public static final int netconnectbg = 0x7f02005d;
		public static final int pic_bg = 0x7f02005e;
		public static final int qidongicon = 0x7f02005f;
		public static final int qingjing = 0x7f020060;
		public static final int qingjing_selected = 0x7f020061;
		public static final int qingjingxuanzhong = 0x7f020062;
		public static final int quanguan = 0x7f020063;
		public static final int selector_jiaju = 0x7f020064;
		public static final int selector_qingjing = 0x7f020065;
		public static final int set = 0x7f020066;
		public static final int set_selected = 0x7f020067;
		public static final int set_selector = 0x7f020068;

		public static final int shouyinjibg = 0x7f02006b;

		public static final int shoudong = 0x7f020069;
		public static final int shoudongpressed = 0x7f02006a;
		public static final int sleep = 0x7f02006c;
		public static final int songfeng = 0x7f02006d;
		public static final int songfengpressed = 0x7f02006e;

		public static final int speaker = 0x7f02006f;
		public static final int stop = 0x7f020070;
		public static final int stoppressed = 0x7f020071;
		public static final int sysset = 0x7f020072;
		public static final int sysset_selected = 0x7f020073;
		public static final int tab_focus = 0x7f020074;
		public static final int tab_indicator = 0x7f020075;
		public static final int tab_press = 0x7f020076;
		public static final int tab_selected = 0x7f020077;
		public static final int tab_unselected = 0x7f020078;
		public static final int tabbg = 0x7f020079;
		public static final int tiaoghuakuai = 0x7f02007a;
		public static final int tiaoghuatiao = 0x7f02007b;
		public static final int tiaoghuatiaoxuanzhong = 0x7f02007c;

		public static final int tiaogseekbarstyle = 0x7f02007d;
		public static final int tiaogseekbarthumb = 0x7f02007e;
		public static final int tiaoguangbg1 = 0x7f02007f;
		public static final int tiaoguangbg2 = 0x7f020080;

		public static final int titlebarbg = 0x7f020081;
		public static final int toggle_selector = 0x7f020082;

		public static final int updatefloorbg = 0x7f020083;

		public static final int voice = 0x7f020084;
		public static final int voicehuakuai = 0x7f020085;
		public static final int voicequite = 0x7f020086;
		public static final int voiceseekbarstyle = 0x7f020087;
		public static final int voiceseekbarthumb = 0x7f020088;
		public static final int voicexuanzhong = 0x7f020089;

		public static final int wangluoshurukuang = 0x7f02008a;
		public static final int weilianjie = 0x7f02008b;

		public static final int xfclosebg = 0x7f02008c;
		public static final int xinfengbg = 0x7f02008d;
		public static final int xiuxian = 0x7f02008e;
		public static final int xuanzefangjian = 0x7f02008f;

		public static final int xuanzejiantou = 0x7f020090;

		public static final int yilianjie = 0x7f020091;
		public static final int you = 0x7f020092;
		public static final int youpressed = 0x7f020093;

		public static final int zaijiabufang = 0x7f020094;
		public static final int zanting = 0x7f020095;
		public static final int zantingpressed = 0x7f020096;
		public static final int zdyshuru = 0x7f020097;
		public static final int zdyxiugai = 0x7f020098;
		public static final int zdyyes = 0x7f020099;
		public static final int zhileng = 0x7f02009a;
		public static final int zhilengpressed = 0x7f02009b;
		public static final int zhire = 0x7f02009c;
		public static final int zhirepressed = 0x7f02009d;
		public static final int zhong = 0x7f02009e;
		public static final int zhongpressed = 0x7f02009f;

		public static final int zhuchuanglianbg = 0x7f0200a0;
		public static final int zidingyi = 0x7f0200a1;

		public static final int zidong = 0x7f0200a2;
		public static final int zidongpressed = 0x7f0200a3;
		public static final int zuo = 0x7f0200a4;
		public static final int zuopressed = 0x7f0200a5;
	}

	public static final class id {
		public static final int SecondaryProgress = 0x01010000;

		public static final int action_settings = 0x7f09009a;

		public static final int bright1 = 0x7f090089;
		public static final int bright2 = 0x7f09008d;

		public static final int btnNetCancel = 0x7f090060;
		public static final int btnNetOk = 0x7f090061;
		public static final int btnNetStatus = 0x7f09008f;

		public static final int btn_chefang = 0x7f090069;
		public static final int btn_chefangpressed = 0x7f09006a;
		public static final int btn_curtain = 0x7f09006d;
		public static final int btn_dianqi = 0x7f09006e;

		public static final int btn_dianqi1 = 0x7f090010;
		public static final int btn_dianqi1pressed = 0x7f090011;
		public static final int btn_dianqi2 = 0x7f090013;
		public static final int btn_dianqi2pressed = 0x7f090014;
		public static final int btn_dianqi3 = 0x7f090016;
		public static final int btn_dianqi3pressed = 0x7f090017;
		public static final int btn_dianqi4 = 0x7f090019;
		public static final int btn_dianqi4pressed = 0x7f09001a;

		public static final int btn_huijia = 0x7f09007e;
		public static final int btn_huijiapressed = 0x7f09007f;
		public static final int btn_huike = 0x7f090074;
		public static final int btn_huikepressed = 0x7f090075;
		public static final int btn_jiucan = 0x7f090078;
		public static final int btn_jiucanpressed = 0x7f090079;
		public static final int btn_jiuqing = 0x7f09007a;
		public static final int btn_jiuqingpressed = 0x7f09007b;
		public static final int btn_kongtiao = 0x7f09006f;
		public static final int btn_light = 0x7f09006c;
		public static final int btn_lijia = 0x7f09007c;
		public static final int btn_lijiabufang = 0x7f090065;
		public static final int btn_lijiabufangpressed = 0x7f090066;

		public static final int btn_lijiapressed = 0x7f09007d;
		public static final int btn_moive = 0x7f090072;
		public static final int btn_moivepressed = 0x7f090073;

		public static final int btn_music = 0x7f090070;
		public static final int btn_quanguan = 0x7f090080;
		public static final int btn_quanguanpressed = 0x7f090081;
		public static final int btn_qzidingyi3 = 0x7f090085;
		public static final int btn_save = 0x7f090064;
		public static final int btn_xinfeng = 0x7f090071;
		public static final int btn_xiuxian = 0x7f090076;
		public static final int btn_xiuxianpressed = 0x7f090077;
		public static final int btn_zaijiabufang = 0x7f090067;

		public static final int btn_zaijiabufangpressed = 0x7f090068;

		public static final int btn_ziding1yipressed = 0x7f090083;
		public static final int btn_zidingyi1 = 0x7f090082;
		public static final int btn_zidingyi2 = 0x7f090084;
		public static final int btnautoconnect = 0x7f090087;
		public static final int btnautomode = 0x7f090091;
		public static final int btnchushi = 0x7f090035;
		public static final int btndi = 0x7f090039;
		public static final int btndianqinamecancel = 0x7f09001d;
		public static final int btndianqinameok = 0x7f09001e;

		public static final int btndmt = 0x7f09005b;
		public static final int btndmtxuanzejiantou = 0x7f09005a;

		public static final int btndmtyou = 0x7f09005d;
		public static final int btndmtzuo = 0x7f09005c;
		public static final int btnfucurtainguanbi = 0x7f09000a;
		public static final int btnfucurtainkaiqi = 0x7f090009;
		public static final int btnfucurtainoffbg = 0x7f090007;
		public static final int btnfucurtainonbg = 0x7f090008;
		public static final int btnfucurtainzanting = 0x7f09000b;
		public static final int btngao = 0x7f090037;
		public static final int btnkai = 0x7f090053;
		public static final int btnlightnamecancel = 0x7f09000e;
		public static final int btnlightnameok = 0x7f09000f;
		public static final int btnradio = 0x7f090057;
		public static final int btnradioxuanzejiantou = 0x7f090056;
		public static final int btnradioyou = 0x7f090059;
		public static final int btnradiozuo = 0x7f090058;

		public static final int btnsdmode = 0x7f090092;
		public static final int btnsongfeng = 0x7f090036;
		public static final int btnspeaker = 0x7f09005e;
		public static final int btnstop = 0x7f090094;
		public static final int btnswitch = 0x7f09003a;
		public static final int btntempdown = 0x7f090032;
		public static final int btntempup = 0x7f090031;
		public static final int btntimermode = 0x7f090093;
		public static final int btnxfclose = 0x7f090095;
		public static final int btnxinfengswitch = 0x7f090096;
		public static final int btnzhileng = 0x7f090033;
		public static final int btnzhire = 0x7f090034;
		public static final int btnzhong = 0x7f090038;
		public static final int btnzhucurtainguanbi = 0x7f090005;

		public static final int btnzhucurtainkaiqi = 0x7f090004;
		public static final int btnzhucurtainoffbg = 0x7f090002;

		public static final int btnzhucurtainonbg = 0x7f090003;
		public static final int btnzhucurtainzanting = 0x7f090006;
		public static final int delete = 0x7f090098;
		public static final int devinfo = 0x7f090052;
		public static final int dianqi1name = 0x7f090012;
		public static final int dianqi2name = 0x7f090015;
		public static final int dianqi3name = 0x7f090018;
		public static final int dianqi4name = 0x7f09001b;

		public static final int etIP = 0x7f090086;
		public static final int etdianqiname = 0x7f09001c;
		public static final int etfloor = 0x7f09001f;
		public static final int etlightname = 0x7f09000d;
		public static final int etname9 = 0x7f090088;
		public static final int etname10 = 0x7f09008c;
		public static final int etroom = 0x7f090020;
		public static final int floornamecancel = 0x7f090021;

		public static final int floornameok = 0x7f090022;
		public static final int floortop = 0x7f09003c;
		public static final int horizontalScrollView1 = 0x7f09000c;
		public static final int seekBarvoice = 0x7f09005f;
		public static final int tiaogOK = 0x7f09008a;
		public static final int tiaogCancel = 0x7f09008b;

		public static final int icon = 0x7f09006b;
		public static final int index = 0x7f090051;
		public static final int info = 0x7f09008e;
		public static final int kongtiao = 0x7f09002e;
		public static final int kongtiaofd = 0x7f09003b;
		public static final int light1 = 0x7f09003d;
		public static final int light10 = 0x7f09004f;
		public static final int light10name = 0x7f090050;
		public static final int light1name = 0x7f09003e;
		public static final int light2 = 0x7f09003f;
		public static final int light2name = 0x7f090040;
		public static final int light3 = 0x7f090041;
		public static final int light3name = 0x7f090042;
		public static final int light4 = 0x7f090043;
		public static final int light4name = 0x7f090044;
		public static final int light5 = 0x7f090045;
		public static final int light5name = 0x7f090046;
		public static final int light6 = 0x7f090047;
		public static final int light6name = 0x7f090048;
		public static final int light7 = 0x7f090049;
		public static final int light7name = 0x7f09004a;
		public static final int light8 = 0x7f09004b;
		public static final int light8name = 0x7f09004c;
		public static final int light9 = 0x7f09004d;
		public static final int light9name = 0x7f09004e;
		public static final int list = 0x7f090028;
		public static final int listfloor1 = 0x7f090029;
		public static final int listfloor2 = 0x7f09002a;
		public static final int listfloor3 = 0x7f09002b;
		public static final int listfloor4 = 0x7f09002c;
		public static final int listfloor5 = 0x7f09002d;
		public static final int logo = 0x7f090062;
		public static final int realtabcontent = 0x7f090000;
		public static final int texttitle = 0x7f090063;
		public static final int title = 0x7f090001;
		public static final int tv1 = 0x7f090023;
		public static final int tv2 = 0x7f090024;
		public static final int tv3 = 0x7f090025;
		public static final int tv4 = 0x7f090026;
		public static final int tv5 = 0x7f090027;
		public static final int tvitem = 0x7f090055;
		public static final int tvsettemp = 0x7f090030;
		public static final int tvshowtemp = 0x7f09002f;
		public static final int xfclosebg = 0x7f090097;
		public static final int xfworkbg = 0x7f090090;
		public static final int zdydelete = 0x7f090054;
		public static final int zdylist = 0x7f090099;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int chuanglian = 0x7f030001;
		public static final int companyinfo = 0x7f030002;
		public static final int dengname1 = 0x7f030003;
		public static final int dengname2 = 0x7f030004;
		public static final int dengname3 = 0x7f030005;
		public static final int dianqi = 0x7f030006;
		public static final int dianqiname1 = 0x7f030007;
		public static final int dianqiname2 = 0x7f030008;
		public static final int floorname1 = 0x7f030009;
		public static final int floortop = 0x7f03000a;
		public static final int kongtiao = 0x7f03000b;
		public static final int light = 0x7f03000c;
		public static final int list_item = 0x7f03000d;
		public static final int listitem = 0x7f03000e;
		public static final int music = 0x7f03000f;
		public static final int netconnect = 0x7f030010;
		public static final int qidongactivity = 0x7f030011;
		public static final int systemsettitlebar = 0x7f030012;
		public static final int tab_anfang = 0x7f030013;
		public static final int tab_indicator = 0x7f030014;
		public static final int tab_jiaju = 0x7f030015;
		public static final int tab_qingjing = 0x7f030016;
		public static final int tab_set = 0x7f030017;
		public static final int tgdengname1 = 0x7f030018;
		public static final int tgdengname2 = 0x7f030019;
		public static final int titlebar = 0x7f03001a;
		public static final int titlebarsun = 0x7f03001b;
		public static final int xinfeng = 0x7f03001c;
		public static final int zdy_main = 0x7f03001d;
		public static final int zdyjiaju = 0x7f03001e;
		public static final int zdylight = 0x7f03001f;

		public static final int zdytitlebar = 0x7f030020;
	}

	public static final class menu {
		public static final int main = 0x7f080000;
	}

	public static final class string {
		public static final int action_settings = 0x7f060001;
		public static final int app_name = 0x7f060000;
		public static final int autoconnect_server = 0x7f060030;
		public static final int autoconnect_toast = 0x7f060033;
		public static final int btn_curtain = 0x7f060006;
		public static final int btn_dianqi = 0x7f060007;
		public static final int btn_kongtiao = 0x7f060009;
		public static final int btn_light = 0x7f060005;
		public static final int btn_music = 0x7f06000a;
		public static final int btn_xinfeng = 0x7f060008;
		public static final int chefang = 0x7f060016;
		public static final int commetypelight = 0x7f060020;
		public static final int default_kongqizhiliang = 0x7f06002e;
		public static final int dianqi1name = 0x7f060017;
		public static final int dianqi2name = 0x7f060018;
		public static final int dianqi3name = 0x7f060019;
		public static final int dianqi4name = 0x7f06001a;
		public static final int floor1 = 0x7f06001b;
		public static final int floor2 = 0x7f06001c;
		public static final int floor3 = 0x7f06001d;
		public static final int floor4 = 0x7f06001e;
		public static final int floor5 = 0x7f06001f;
		public static final int huijia_mode = 0x7f06000f;
		public static final int huike_mode = 0x7f06000c;
		public static final int ipaddr_not_legal = 0x7f060032;
		public static final int jiucan_mode = 0x7f060010;
		public static final int light_beizhu = 0x7f06002d;
		public static final int lightname1 = 0x7f060022;
		public static final int lightname10 = 0x7f06002b;
		public static final int lightname2 = 0x7f060023;
		public static final int lightname3 = 0x7f060024;
		public static final int lightname4 = 0x7f060025;
		public static final int lightname5 = 0x7f060026;
		public static final int lightname6 = 0x7f060027;
		public static final int lightname7 = 0x7f060028;
		public static final int lightname8 = 0x7f060029;
		public static final int lightname9 = 0x7f06002a;
		public static final int lijia_mode = 0x7f06000e;
		public static final int lijiabufang = 0x7f060014;
		public static final int moive_mode = 0x7f06000b;
		public static final int net_connect_fail = 0x7f060003;
		public static final int net_no_use = 0x7f060002;
		public static final int onekeyoff = 0x7f060012;
		public static final int quit_info = 0x7f060004;
		public static final int saveipok = 0x7f060031;
		public static final int serveraddr = 0x7f06002c;
		public static final int sleep_mode = 0x7f060011;
		public static final int tiaogtypelight = 0x7f060021;
		public static final int version = 0x7f06002f;
		public static final int xiuxian_mode = 0x7f06000d;
		public static final int zaijiabufang = 0x7f060015;
		public static final int zidingyi = 0x7f060013;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}
}
