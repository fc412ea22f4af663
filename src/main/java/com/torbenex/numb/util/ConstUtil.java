/*
 * Holds the shared constants the rest of the app compares against: activity tags, handler message
 * codes, query event codes, experience and album type codes, external storage paths, menu,
 * direction and sex codes, and city list markers. Every member is a static final constant except
 * SENDMESSAGE, a mutable Boolean that starts false and is shared across the process. The name card
 * sizes are in one unit: width 400 and height 710, with 580 of that height for content, leaving
 * 130.
 */
package com.torbenex.numb.util;

/**
 * 名称：ConstUtil.java 描述：系统参数定义
 */

public class ConstUtil {

	/**
	 * 所有设计的TAG全部集中在这里
	 */

	public static final String ACTIVITY_TAG_SPLASH = "ACTIVITY_TAG_SPLASH";
	/**
	 * Each activity tag's value repeats its constant name, so tags appear readably in logs and
	 * intent extras.
	 */
	public static final String ACTIVITY_TAG_ALBUMUPLOADIMAGE = "ACTIVITY_TAG_ALBUMUPLOADIMAGE";
	public static final String ACTIVITY_TAG_ALBUMRESUME= "ACTIVITY_TAG_ALBUMRESUME";
	public static final String ACTIVITY_TAG_FRIENDALBUM= "ACTIVITY_TAG_FRIENDALBUM";
	public static final String ACTIVITY_TAG_ALBUMPREVIEW= "ACTIVITY_TAG_ALBUMPREVIEW";
	public static final String ACTIVITY_TAG_PERSONALINFOMAIN = "ACTIVITY_TAG_PERSONALINFOMAIN";
	public static final String ACTIVITY_TAG_USERMESSAGE = "ACTIVITY_TAG_USERMESSAGE";
	public static final String ACTIVITY_TAG_USERAPPLYJOB = "ACTIVITY_TAG_USERAPPLYJOB";
	public static final String ACTIVITY_TAG_MESSAGEINFO = "ACTIVITY_TAG_MESSAGEINFO";
	public static final String ACTIVITY_TAG_MODIFYUSERINFO = "ACTIVITY_TAG_MODIFYUSERINFO";
	public static final String ACTIVITY_TAG_EDITUSERINFO = "ACTIVITY_TAG_EDITUSERINFO";
	public static final String ACTIVITY_TAG_SETTING= "ACTIVITY_TAG_SETTING";
	public static final String ACTIVITY_TAG_MODIFYPASSWORD= "ACTIVITY_TAG_MODIFYPASSWORD";
	public static final String ACTIVITY_TAG_ABOUTUS= "ACTIVITY_TAG_ABOUTUS";
	public static final String ACTIVITY_TAG_INVITE= "ACTIVITY_TAG_INVITE";
	public static final String ACTIVITY_TAG_FEEDBACK= "ACTIVITY_TAG_FEEDBACK";
	
	public static final String ACTIVITY_TAG_JOBINFO = "ACTIVITY_TAG_JOBINFO";
	public static final String ACTIVITY_TAG_LOGIN = "ACTIVITY_TAG_LOGIN";
	public static final String ACTIVITY_TAG_REG = "ACTIVITY_TAG_REG";
	public static final String ACTIVITY_TAG_FORGETPASS = "ACTIVITY_TAG_FORGETPASS";
	public static final String ACTIVITY_TAG_USERNAMECARD = "ACTIVITY_TAG_USERNAMECARD";
	public static final String ACTIVITY_TAG_USERREADJOB = "ACTIVITY_TAG_USERREADJOB";
	public static final String ACTIVITY_TAG_USERALTERPASSWORD = "ACTIVITY_TAG_USERALTERPASSWORD";
	public static final String ACTIVITY_TAG_USERDETAIL = "ACTIVITY_TAG_USERDETAIL";
	public static final String ACTIVITY_TAG_SETTINGUSERSEX = "ACTIVITY_TAG_SETTINGUSERSEX";
	/**
	 * Unlike its neighbours, this value omits the ACTIVITY_TAG_ prefix. Any code matching the raw
	 * string must use "SETTINGUSERLIVEDISTRICT", so compare against the constant instead.
	 */
	public static final String ACTIVITY_TAG_SETTINGUSERLIVEDISTRICT = "SETTINGUSERLIVEDISTRICT";
	public static final String ACTIVITY_TAG_SETTINGUSERREALNAME = "ACTIVITY_TAG_SETTINGUSERREALNAME";
	public static final String ACTIVITY_TAG_SETTINGUSERAGE = "ACTIVITY_TAG_SETTINGUSERAGE";
	public static final String ACTIVITY_TAG_SETTINGUSERMOBILE = "ACTIVITY_TAG_SETTINGUSERMOBILE";
	public static final String ACTIVITY_TAG_LOGINOUT = "ACTIVITY_TAG_LOGINOUT";
	public static final String ACTIVITY_TAG_SETTINGUSERAREA = "ACTIVITY_TAG_SETTINGUSERAREA";
	public static final String ACTIVITY_TAG_SETTINGUSERPOSITION = "ACTIVITY_TAG_SETTINGUSERPOSITION";
	public static final String ACTIVITY_TAG_SETTINGUSERPOSITIONSUB = "ACTIVITY_TAG_SETTINGUSERPOSITIONSUB";
	public static final String ACTIVITY_TAG_SETTINGUSERSALARY = "ACTIVITY_TAG_SETTINGUSERSALARY";
	public static final String ACTIVITY_TAG_SETTINGUSERJOBLIST = "ACTIVITY_TAG_SETTINGUSERJOBLIST";
	public static final String ACTIVITY_TAG_SETTINGUSERRESUME = "ACTIVITY_TAG_SETTINGUSERRESUME";
	public static final String ACTIVITY_TAG_SETTINGUSEREXPERIENCE = "ACTIVITY_TAG_SETTINGUSEREXPERIENCE";
	public static final String ACTIVITY_TAG_SETTINGUSERAVATAR = "ACTIVITY_TAG_SETTINGUSERAVATAR";

	/**
	 * 所有系统参数都在这里定义
	 */
	public static final String NULLSTRING = "";
	/**
	 * Success is the string "0", not an int. MESSAGEUNREAD has the same value, so the two can only
	 * be told apart by context.
	 */
	public static final String SUCCESS = "0";
	// 消息类型
	public static final int MSG_LOCATION = 9997;
	/**
	 * All message codes are distinct ints in 9979–9999, apart from the friend-deletion and
	 * friend-exists codes at 997–999. A new code should avoid every value already listed, since
	 * one handler may switch on several of them.
	 */
	public static final int MSG_NONEEDUPDATE = 9998;
	public static final int MSG_NEEDUPDATE = 9999;
	public static final int MSG_DELETERFRIENDDATE = 999;
	public static final int MSG_DELETERFRIENDDATEEROR = 997;
	public static final int MSG_ADDFRIEDEXIST = 998;
	public static final int MSG_SAVENAMECARDOK = 9987;
	public static final int MSG_MODIFYPOSITIONOK = 9988;
	public static final int MSG_MODIFYLIVEDISTRICTOK = 9989;
	public static final int MSG_MODIFYAGEOK = 9990;
	public static final int MSG_MODIFYMOBILEOK = 9991;
	public static final int MSG_MODIFYSEXOK = 9992;
	public static final int MSG_MODIFYNAMECARDOK = 9980;
	public static final int MSG_MODIFYREALNAMEOK = 9993;
	public static final int MSG_SAVENAMECARDERROR = 9984;
	public static final int MSG_UNLOGINERROR = 9982;
	public static final int MSG_LOGINERROR = 9983;
	public static final int MSG_NETWORKUNAVAILABLE = 9986;
	public static final int MSG_APPLYJOBOK = 9985;
	public static final int MSG_UPLOADOK = 9979;
	public static final int MSG_MODIFYEXPERIENCEOK = 9981;
	public static final int MSG_SENDMESSAGEOK = 9994;
	public static final int MSG_SENDPASSWORDERROR = 9995;
	public static final int MSG_SENDPASSWORDOK = 9996;
	// 经历类型
	public static final String CEREXP_TYPE = "204";
	/**
	 * Experience type codes run from 201 to 205: work 201, education 202, training 203,
	 * certificate 204, other 205. They are declared out of numeric order, so check the value
	 * rather than the position when adding one.
	 */
	public static final String OTHEREXP_TYPE = "205";
	public static final String TRAINEXP_TYPE = "203";
	public static final String WORKEXP_TYPE = "201";
	public static final String EDUEXP_TYPE = "202";

	/**
	 * Name card background sources: 1 for a picture picked locally and 2 for one taken with the
	 * camera.
	 */
	public static final int NAMECARDBG_LOCAL = 1;
	public static final int NAMECARDBG_CAMERA = 2;
	/**
	 * 标识消息的发送情况
	 */
	public static Boolean SENDMESSAGE = false;
	// 名片宽度
	public static final int NAMECARDWIDTH = 400;
	// 名片高度
	public static final int NAMECARDHEIGHT = 710;
	// 名片内容高度
	public static final int NAMECARDCONTENTHEIGHT = 580;
	// 广播事件Msg.arg1参数
	public static final int EVENT_MSG_QUERYCOMPLETE = 100;

	// 查询事件类型
	public static final int EVENT_ARG_QUERY_NULL = 1000;
	/**
	 * Query event codes run without gaps from 1000 (no query) to 1031. The _FROMLOCAL variants,
	 * 1026 to 1029, mark results served from local storage rather than a fresh query. A new event
	 * should take 1032.
	 */
	public static final int EVENT_ARG_QUERY_AREADATA = 1001;
	public static final int EVENT_ARG_QUERY_JOBLISTDATA = 1002;
	public static final int EVENT_ARG_QUERY_JOBINFODATA = 1003;
	public static final int EVENT_ARG_QUERY_POSITIONDATA = 1004;
	public static final int EVENT_ARG_QUERY_SALARYDATA = 1005;
	public static final int EVENT_ARG_QUERY_READPOSITIONDATA = 1006;
	public static final int EVENT_ARG_QUERY_APPLYPOSITIONDATA = 1007;
	public static final int EVENT_ARG_QUERY_USERMESSAGEDATA = 1008;
	public static final int EVENT_ARG_QUERY_USERESUMEDATA = 1009;
	public static final int EVENT_ARG_QUERY_EXPERIENCEDATA = 1010;
	public static final int EVENT_ARG_QUERY_POSITIONDATASUB = 1011;
	public static final int EVENT_ARG_QUERY_ALBUMCOVER = 1012;
	public static final int EVENT_ARG_QUERY_ALBUMAVATAR = 1013;
	public static final int EVENT_ARG_QUERY_ALBUMLISTDATA = 1014;
	public static final int EVENT_ARG_QUERY_ALBUMINFO = 1015;
	public static final int EVENT_ARG_QUERY_FRIENDFINDDATA = 1016;
	public static final int EVENT_ARG_QUERY_NEWESTMEMBERDATA = 1017;
	public static final int EVENT_ARG_QUERY_FRIENDMANAGEDATA = 1018;
	public static final int EVENT_ARG_QUERY_SENDMESSAGEDATA = 1019;
	public static final int EVENT_ARG_QUERY_SENDMESSAGECHATDATA = 1020;
	public static final int EVENT_ARG_QUERY_NEWSMESSAGEDATA = 1021;
	public static final int EVENT_ARG_QUERY_INVITELISTDATA = 1022;
	public static final int EVENT_ARG_QUERY_GETINVITEDATA = 1023;
	public static final int EVENT_ARG_QUERY_GETINVITE = 1024;
	public static final int EVENT_ARG_QUERY_CHATMANDATA = 1025;
	public static final int EVENT_ARG_QUERY_POSITIONDATA_FROMLOCAL = 1026;
	public static final int EVENT_ARG_QUERY_FRIENDMANAGEDATA_FROMLOCAL = 1027;
	public static final int EVENT_ARG_QUERY_NEWSMESSAGEDATA_FROMLOCAL = 1028;
	public static final int EVENT_ARG_QUERY_SENDMESSAGEDATA_FROMLOCAL = 1029;
	public static final int EVENT_ARG_QUERY_NEXTSENDMESSAGEDATA = 1030;
	public static final int EVENT_ARG_QUERY_PERSONALAMEND = 1031;

	// chatman图像缓存
	public static final String EXTERNAL_DIR_MESSAGECACHE = "/torbenex/messagecache";
	// 相册图像缓存
	public static final String EXTERNAL_DIR_ALBUMCACHE = "/torbenex/albumcache";
	// 好友列表图像缓存
	public static final String EXTERNAL_DIR_FRIENDLIST = "/torbenex/friendlist";
	// 发布招聘
	public static final String EXTERNAL_DIR_CORP = "/torbenex/corp";
	/**
	 * Every directory sits under "/torbenex". EXTERNAL_DIR_ALBUMCACHE and EXTERNAL_DIR_JOBLIST
	 * repeat the values of CacheUtil.imageCache and CacheUtil.jobCache, so changing one without
	 * the other splits the cache.
	 */
	public static final String EXTERNAL_DIR_ALBUM = "/torbenex/album";
	/**
	 * This is the only path here with a trailing slash, so code that appends a name must add the
	 * separator for the other paths but not for this one.
	 */
	public static final String EXTERNAL_DIR_MAIN = "/torbenex/";
	public static final String EXTERNAL_DIR_temp = "/torbenex/temp";

	// 职位列表Cache目录
	public static final String EXTERNAL_DIR_JOBLIST = "/torbenex/joblist";
	// 相册类别（封面／头像／列表）
	public static final String ALBUMIMAGETYPE_CONVER = "100";
	/**
	 * Album image types are strings "100", "101" and "102". CacheUtil matches an entry's itype
	 * field against the cover and avatar values, and uses the same numbers as its int query codes.
	 */
	public static final String ALBUMIMAGETYPE_AVATAR = "101";
	public static final String ALBUMIMAGETYPE_LIST = "102";
	// 未读信息
	public static final String MESSAGEUNREAD = "0";
	// 已读信息
	public static final String MESSAGEISREAD = "1";
	// 首页每页显示大小
	public static final int PAGE_LIST_SHOW_NUM = 25;

	// 方向
	public static final int DIRECTION_LEFT = 1;
	/**
	 * Direction codes are 1 for left and 2 for right.
	 */
	public static final int DIRECTION_RIGHTT = 2;

	/**
	 * 控制菜单区域条目
	 */
	public static final int BottomMenu_list = 1;
	/**
	 * Bottom menu items are numbered 1 to 5 in the order list, phone, calling card, setting,
	 * invite.
	 */
	public static final int BottomMenu_Phone = 2;
	public static final int BottomMenu_callingcard = 3;
	public static final int BottomMenu_setting = 4;
	public static final int BottomMenu_invite = 5;

	/**
	 * 数据库名称
	 */
	public static final String DB_NAME = "torbenex.db";

	/**
	 * 主目录
	 */
	public static final String DIR_NAME = "torbenex";

	/**
	 * 性别：男 女
	 */
	public static final String SEXID_MALE = "1";
	/**
	 * Sex ids are strings "1" and "2", paired one to one with the display names on the next two
	 * lines.
	 */
	public static final String SEXID_FEMALE = "2";
	public static final String SEXNAME_MALE = "男";
	public static final String SEXNAME_FEMALE = "女";

	/**
	 * 城市列表标签
	 */
	public static final String CITYLIST_TAG_LOCATION = "$";
	/**
	 * Markers that head the city list sections: "$" for the current location and "#" for hot
	 * cities. Neither is a letter, so they cannot clash with alphabetical index keys.
	 */
	public static final String CITYLIST_TAG_HOT = "#";

}
