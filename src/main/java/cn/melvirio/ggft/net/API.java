/*
 * Holds the HTTP endpoint addresses the app calls, each as a public static final String on API. An
 * address is built by joining strings: IP gives the scheme and host, URL adds the shared app path,
 * and each group prefix adds one path segment that ends in a slash. Each endpoint then adds its
 * final name. Every value is a constant expression, so the compiler folds it and inlines it into
 * any class that reads it; a change to IP or a prefix reaches callers only after they are
 * recompiled. Some entries spell the prefix out as literal text or hold a full address of their
 * own, so they do not follow edits to the shared prefixes.
 */
package cn.melvirio.ggft.net;

/**
 * Declared final, so no class can extend it. The endpoints are static fields read through the
 * class name, such as API.memberLogin, and every initializer here uses only literals and fields
 * declared in this class.
 */
public final class API extends APIUtils {

	/**
	 * Scheme and host with no trailing slash; every relative constant below starts from it. The
	 * sixteen chat addresses further down do not read it and carry their own scheme, so changing
	 * the host means editing those lines as well.
	 */
	public static final String IP = "https://backend.example";

	// 服务器域名，网页地址，图片地址
	public static final String URL = IP + "/haowaijiao/app/";

	/**
	 * The bare host, without the app path or a trailing slash, so any path joined onto it has to
	 * supply its own leading separator.
	 */
	public static final String IMAGE_URL = IP;

	/**
	 * 腾讯视频接口
	 */
	public static final String UserSig = URL + "UserSig/";
	/**
	 * Resolves to URL + "UserSig/getUserSig". The prefix and the final name differ only in
	 * capitalisation, and both are needed to form the path.
	 */
	public static final String getUserSig = UserSig + "getUserSig";// 获取userSig

	/**
	 * 其他接口
	 */
	public static final String test = URL + "test/";
	/**
	 * Reads the test prefix declared just above by its simple name. Java allows that only after
	 * the declaration, which is why each group prefix comes before its endpoints.
	 */
	public static final String get_hwj_question = test + "get_hwj_question";// 获取问题
	public static final String get_hwj_test_comment = test + "get_hwj_test_comment";// 提交问题答案并计算等级度评分
	public static final String get_hwj_test = test + "get_hwj_test";// 获取评测结果
	/**
	 * 教学类课程接口
	 */
	public static final String hwjSysCourse = URL + "hwjSysCourse/";
	/**
	 * Several groups reuse one final segment. lesson_list resolves to URL + "hwjSysCourse/list",
	 * while partner_list and teacher_list also end in "list" under other prefixes, so the field
	 * name, not the suffix, tells them apart.
	 */
	public static final String courseDetails = hwjSysCourse + "courseDetails";// 课程详情
	public static final String lesson_list = hwjSysCourse + "list";// 课程列表
	public static final String findCourseByCategoryId = hwjSysCourse + "findCourseByCategoryId";// 根据分类id进入列表
	public static final String courseForStudent = hwjSysCourse + "courseForStudent";// 学生进入课程窗口
	/**
	 * Points at the teacher prefix, which is declared much further down. Java forbids a forward
	 * reference by simple name in a static initializer, but the qualified name
	 * API.hwjSysTeacherApply is allowed. Because that field is a constant variable, its value is
	 * already known here and the result is URL + "hwjSysTeacherApply/courseForTeacher".
	 */
	public static final String courseForTeacher = API.hwjSysTeacherApply + "courseForTeacher";// 老师进入课程窗口
	/**
	 * The field name and the appended segment are swapped. This field sends "courseWareForCourse"
	 * under hwjSysCourse/, while the field courseWareForCourse in the next group sends the same
	 * segment under hwjSysCourseWare/, so the two addresses differ only in their prefix.
	 */
	public static final String courseForCourseWare = hwjSysCourse + "courseWareForCourse";// 课件进入课程
	public static final String myCollectCourse = hwjSysCourse + "myCollectCourse";// 我收藏的课程
	public static final String myPostedCourse = hwjSysCourse + "myPostedCourse";// 我发布的课程
	public static final String courseEvaluate = hwjSysCourse + "courseEvaluate";// 课程评价
	public static final String courseCollect = hwjSysCourse + "courseCollect";// 收藏课程
	public static final String filtrateList = hwjSysCourse + "filtrateList";// 课程筛选
	public static final String isHotList = hwjSysCourse + "isHotList";// 推荐课程
	/**
	 * Resolves to URL + "hwjSysCourse/recommendList". recommendListPartner and
	 * recommendListTeacher end in the same segment under their own prefixes, and the suffix on the
	 * field name is what keeps the three apart.
	 */
	public static final String recommendListCourse = hwjSysCourse + "recommendList";// 推荐课程列表
	public static final String maxAndMinPrice = hwjSysCourse + "maxAndMinPrice";// 某一分类下的所有老师的最大和最小课程价格
	public static final String VideoCourseDetails = hwjSysCourse + "VideoCourseDetails";// 视频课程详情页面
	/**
	 * 课件类课程接口
	 */
	public static final String hwjSysCourseWare = URL + "hwjSysCourseWare/";
	public static final String courseWareForCourse = hwjSysCourseWare + "courseWareForCourse";// 课件页面，老师进入
	public static final String courseWareDetails = hwjSysCourseWare + "courseWareDetails";// 课件详情
	public static final String courseWarePreview = hwjSysCourseWare + "courseWarePreview";// 课件预览接口
	public static final String courseWareForStudent = hwjSysCourseWare + "courseWareForStudent";// 课件页面，学生（家长）进入
	public static final String myPostedCourseWare = hwjSysCourseWare + "myPostedCourseWare";// 我发布过的课件接口
	public static final String findWareByCategoryId = hwjSysCourseWare + "findWareByCategoryId";// 根据分类名称查询列表

	/**
	 * Spells the prefix out from IP instead of reusing hwjSysCourseWare, yet yields the same
	 * string as hwjSysCourseWare + "list". An edit to that prefix constant would not reach this
	 * line or the two after it.
	 */
	public static final String CourseWareList = IP + "/haowaijiao/app/hwjSysCourseWare/list";// 资料列表
	public static final String DowloadCourseWare = IP + "/haowaijiao/app/hwjSysCourseWare/DowloadCourseWare";// 下载课程资料
	public static final String MyDowloadCourseWare = IP + "/haowaijiao/app/hwjSysCourseWare/MyDowloadCourseWare";// 我已下载课程资料

	/**
	 * 语伴接口
	 */
	public static final String languagePartnerApply = URL + "languagePartnerApply/";
	public static final String partner_list = languagePartnerApply + "list";
	public static final String recommendListPartner = languagePartnerApply + "recommendList";
	public static final String languagePartnerHomePage = languagePartnerApply + "languagePartnerHomePage";
	/**
	 * Written from IP with the full path, which gives the same string as languagePartnerApply +
	 * "LanguagePartnerDetail". It does not follow edits to that prefix constant.
	 */
	public static final String LanguagePartnerDetail = IP + "/haowaijiao/app/languagePartnerApply/LanguagePartnerDetail";// 语伴详情
	public static final String addLanguagePartner = languagePartnerApply + "addLanguagePartner"; // 申请当语伴
	public static final String updateLanguagePartner = languagePartnerApply + "updateLanguagePartner";// 更新语伴信息

	/**
	 * 老师接口
	 */
	public static final String hwjSysTeacherApply = URL + "hwjSysTeacherApply/";
	public static final String teacherDetail = hwjSysTeacherApply + "teacherDetail";// 老师详情
	public static final String recommendListTeacher = hwjSysTeacherApply + "recommendList";// 推荐老师
	public static final String teacher_list = hwjSysTeacherApply + "list";// 老师列表
	public static final String applyTeacherResult = hwjSysTeacherApply + "applyResult";// 申请老师结果
	/**
	 * A literal path that equals hwjSysTeacherApply + "TeacherHomePage" and is maintained
	 * separately from that prefix.
	 */
	public static final String TeacherHomePage = IP + "/haowaijiao/app/hwjSysTeacherApply/TeacherHomePage";// 老师主页
	/**
	 * Sits among the teacher entries, but its literal path runs through hwjMemberAppoint/. It
	 * gives the same string as hwjMemberAppoint + "TeacherEvaluateInfo".
	 */
	public static final String TeacherEvaluateInfo = IP + "/haowaijiao/app/hwjMemberAppoint/TeacherEvaluateInfo";// 获取老师评价

	/**
	 * 我的预约接口
	 */
	public static final String hwjMemberAppoint = URL + "hwjMemberAppoint/";
	/**
	 * The field holds the short segment "add", so the full address is URL +
	 * "hwjMemberAppoint/add". Reading the field keeps the prefix; the bare segment would not.
	 */
	public static final String add = hwjMemberAppoint + "add";// 添加预约
	public static final String myAppointment = hwjMemberAppoint + "myAppointment";// 我的预约
	public static final String myCourse = hwjMemberAppoint + "myCourse";// 我的课程
	public static final String myCourseWare = hwjMemberAppoint + "myCourseWare";// 我的课件
	public static final String myCourseWareOfLive = hwjMemberAppoint + "myCourseWareOfLive";// 直播的课件预览
	public static final String myAppointmentNow = hwjMemberAppoint + "myAppointmentNow";// 学生端我的当前预约
	public static final String evaluateCourse = hwjMemberAppoint + "evaluateCourse";// 评论课程
	public static final String payCourse = hwjMemberAppoint + "payCourse";// 支付课程
	public static final String payCourseWare = hwjMemberAppoint + "payCourseWare";// 支付课件
	public static final String payCourseOrCourseWare = hwjMemberAppoint + "payCourseOrCourseWare";// 支付课程或课件
	public static final String listForTeacher = hwjMemberAppoint + "listForTeacher";// 帮助接口
	public static final String confirmTheOrder = hwjMemberAppoint + "confirmTheOrder";// 确认预约成功
	public static final String classesEnd = hwjMemberAppoint + "classesEnd";// 后台使用
	public static final String stuEnd = hwjMemberAppoint + "stuEnd";// 学生手动下课
	public static final String studentHomePage = hwjMemberAppoint + "studentHomePage";// 学生主页
	public static final String studentLanguagePartner = hwjMemberAppoint + "studentLanguagePartner";// 语伴主页
	public static final String evaluateStudent = hwjMemberAppoint + "evaluateStudent";// 老师评价
	public static final String cancelAppoint = hwjMemberAppoint + "cancelAppoint";// 取消预约

	/**
	 * 我的钱包接口
	 */
	public static final String hwjMemberAccount = URL + "hwjMemberAccount/";
	public static final String withdraw_deposit = hwjMemberAccount + "withdraw_deposit";// 申请提现
	/**
	 * The field name differs from the path it sends. getPayAccount resolves to URL +
	 * "hwjMemberAccount/list", one more of the several addresses that end in "list".
	 */
	public static final String getPayAccount = hwjMemberAccount + "list";// 查询提现的支付宝账号
	public static final String getwithdrawdepositRatio = hwjMemberAccount + "getwithdrawdepositRatio";// 获取提现比例
	public static final String addPayAccount = hwjMemberAccount + "addPayAccount";// 增加或修改支付账号

	/**
	 * 我的关注接口
	 */
	public static final String hwjSysFocus = URL + "hwjSysFocus/";
	/**
	 * Both entries in this pair send generic segments, giving URL + "hwjSysFocus/list" and URL +
	 * "hwjSysFocus/mod".
	 */
	public static final String focus_list = hwjSysFocus + "list";// 获取我关注的人列表
	public static final String focus_mod = hwjSysFocus + "mod";// 关注或取消关注
	public static final String addBlackList = hwjSysFocus + "addBlackList";// 加入黑名单
	public static final String removeBlackList = hwjSysFocus + "removeBlackList";// 移除黑名单
	public static final String editRemark = hwjSysFocus + "editRemark";// 编辑备注

	/**
	 * 教学端接口
	 */
	public static final String teacherCommon = URL + "teacherCommon/";
	public static final String getTeacherInfo = teacherCommon + "getTeacherInfo";// 获取教学信息接口
	public static final String modTeacherInfo = teacherCommon + "modTeacherInfo";// 修改老师个人介绍接口
	public static final String addCourse = teacherCommon + "addCourse";// 添加课程接口
	public static final String updateCourse = teacherCommon + "updateCourse";// 修改课程接口
	public static final String myAllCourse = teacherCommon + "myAllCourse";// 我的全部课程接口
	public static final String addCourseWare = teacherCommon + "addCourseWare";// 添加课件接口
	public static final String priceSuggest = teacherCommon + "priceSuggest";// 课程定价建议接口
	/**
	 * Same final segment as myAppointmentNow, but under teacherCommon/. The Teacher suffix on the
	 * field name separates them, and myCourseTeacher below follows the same pattern against
	 * myCourse.
	 */
	public static final String myAppointmentNowTeacher = teacherCommon + "myAppointmentNow";// 老师端我的当前预约
	public static final String myCourseTeacher = teacherCommon + "myCourse";// 老师获取课程
	public static final String setTimesManage = teacherCommon + "setTimesManage";// 上下班接口
	public static final String getTimesManage = teacherCommon + "getTimesManage";// 查询上下班状态接口
	public static final String timesManage = teacherCommon + "timesManage";// 后台处理上下班定时任务接口
	public static final String robTask = teacherCommon + "robTask";// 抢单接口
	public static final String robTaskLobby = teacherCommon + "robTaskLobby";// 抢单大厅
	public static final String taskDetails = teacherCommon + "taskDetails";// 抢单详情
	public static final String addAppointmentNow = teacherCommon + "addAppointmentNow";// 抢到单后，老师同意预约并添加当前预约接口
	public static final String delTeacherTask = teacherCommon + "delTeacherTask";// 删除老师在抢单大厅的预约任务
	public static final String getTeacherTask = teacherCommon + "getTeacherTask";// 老师查询是否有预约任务
	public static final String mySchedule = teacherCommon + "mySchedule";// 我的日程安排接口
	public static final String addTeacherTask = teacherCommon + "addTeacherTask";// 预约任务添加

	/**
	 * 新闻信息接口
	 */
	public static final String hwjMemberNews = URL + "hwjMemberNews/";
	/**
	 * Each line in this group writes URL + "hwjMemberNews/..." out in full rather than using the
	 * hwjMemberNews prefix declared just above. The strings are identical, but a change to that
	 * prefix's value would leave these lines as they are.
	 */
	public static final String memberNews = URL + "hwjMemberNews/memberNews";// 获取最新动态
	public static final String addMemberNwes = URL + "hwjMemberNews/addMemberNwes";// 发表新动态
	public static final String addMemberNwesMp4 = URL + "hwjMemberNews/addMemberNwesMp4";// 发表小视频接口
	public static final String recommendFriendNews = URL + "hwjMemberNews/recommendFriendNews";// 五条随机的好友新闻
	public static final String myFriendNews = URL + "hwjMemberNews/myFriendNews";// 查询我关注的老师动态
	public static final String like = URL + "hwjMemberNews/like";// 点赞
	public static final String removeLike = URL + "hwjMemberNews/removeLike";// 取消赞
	public static final String deleteComment = URL + "hwjMemberNews/deleteComment";// 删除评论
	public static final String memberNewsDetails = URL + "hwjMemberNews/memberNewsDetails";// 获取动态详情
	public static final String memberNewNum = URL + "hwjMemberNews/memberNewNum";// 动态详情点赞与评论次数查询接口
	public static final String comments = URL + "hwjMemberNews/comments";// 发布评论
	public static final String deleteMemberNwes = URL + "hwjMemberNews/deleteMemberNwes";// 删除动态

	/**
	 * 推广接口
	 */
	public static final String spreadCommon = URL + "spreadCommon/";
	public static final String getMySpreadMoney = spreadCommon + "getMySpreadMoney";// 代理信息
	public static final String getMySpreadMoneyGrade = spreadCommon + "getMySpreadMoneyGrade";
	public static final String uPSpread = spreadCommon + "uPSpread";// 门店介绍页面
	public static final String beforeUPSpread = spreadCommon + "beforeUPSpread";// 门店信息填写页面
	public static final String getSpreadState = spreadCommon + "getSpreadState";// 改变状态
	public static final String getSpreadModel = spreadCommon + "getSpreadModel";// 推广模式
	public static final String getSpreadProvince = spreadCommon + "getSpreadProvince";// 获取省
	public static final String getSpreadCity = spreadCommon + "getSpreadCity";// 获取城市
	public static final String getSpreadCountry = spreadCommon + "getSpreadCountry";// 获取国家
	public static final String addSpread = spreadCommon + "addSpread";// 提交门店

	/**
	 * 公共接口
	 */
	public static final String appCommon = URL + "appCommon/";
	/**
	 * Built from IP with a literal path that equals appCommon + "getSinglePageContent". The field
	 * name is capitalised while the segment it sends is not.
	 */
	public static final String GetSinglePageContent = IP + "/haowaijiao/app/appCommon/getSinglePageContent";// 获取单页文章内容
	public static final String aboutUs = appCommon + "aboutUs";// 关于我们
	public static final String filterStudent = appCommon + "filterStudent";// 筛选目标
	public static final String filterTeacher = appCommon + "filterTeacher";// 筛选专长老师
	public static final String filterLanguagePartner = appCommon + "filterLanguagePartner";// 筛选语伴
	public static final String professionList = appCommon + "professionList";// 查询一级行业
	public static final String levelList = appCommon + "levelList";
	public static final String schoolList = appCommon + "schoolList";// 查询门店列表
	public static final String searchSchoolByCity = appCommon + "searchSchoolByCity";// 根据城市搜索门店
	public static final String languageList = appCommon + "languageList";// 查询学习语言
	public static final String courseCategory = appCommon + "courseCategory";// 课程分类
	public static final String bannerList = appCommon + "bannerList";
	public static final String bannerDetail = appCommon + "bannerDetail";
	public static final String share = appCommon + "share";// H5分享
	public static final String searchCountry = appCommon + "searchCountry";// 搜索语种
	public static final String nationalityList = appCommon + "nationalityList";// 查询国籍列表
	public static final String searchMember = appCommon + "searchMember";// 快速添加好友查询
	public static final String tagMember = appCommon + "tagMember";// 标签查询列表
	public static final String feedBack = appCommon + "feedBack";// 用户提交反馈信息
	public static final String getHwjRechargeRule = appCommon + "getHwjRechargeRule";// 查询充值规则
	public static final String getNPC = appCommon + "getNPC";// 获取nPC配置
	public static final String indexNavIcon = appCommon + "indexNavIcon";// 获取首页下方icon列表

	/**
	 * 用户接口
	 */
	public static final String hwjSysMember = URL + "hwjSysMember/";

	public static final String memberLogin = hwjSysMember + "memberLogin";// 登录接口
	public static final String memberLogout = hwjSysMember + "memberLogout";// 注销接口
	public static final String threeLogin = hwjSysMember + "threeLogin";// 第三方登录

	public static final String regMember = hwjSysMember + "regMember";// 用户注册
	public static final String getCode = hwjSysMember + "getCode";// 获取短信验证码
	public static final String modPassWord = hwjSysMember + "modPassWord";// 修改密码接口
	public static final String modTelephone = hwjSysMember + "modTelephone";// 修改手机号接口
	public static final String memberList = hwjSysMember + "memberList";// 我喜欢列表
	public static final String memberPageHome = hwjSysMember + "memberPageHome";// 获取老师或者学生的个人主页
	public static final String setCountry = hwjSysMember + "setCountry";// 设置国籍接口
	public static final String modMember = hwjSysMember + "modMember";// 用户信息修改接口
	public static final String fileUpload = hwjSysMember + "fileUpload";// 多图文件上传接口
	public static final String myPhoto = hwjSysMember + "myPhoto";// 获取我的相册列表
	public static final String modMemberIntroAudio = hwjSysMember + "modMemberIntroAudio";// 修改文件接口
	public static final String modMemberIntroText = hwjSysMember + "modMemberIntroText";// 修改文字接口
	public static final String modMyStudyInformation = hwjSysMember + "modMyStudyInformation";// 修改语言接口
	public static final String headImageUpload = hwjSysMember + "headImageUpload";// 用户头像上传
	/**
	 * The field name differs from the segment. student_list resolves to URL +
	 * "hwjSysMember/filtrateMember", not to a "list" path like the other *_list fields.
	 */
	public static final String student_list = hwjSysMember + "filtrateMember";// 筛选学生列表接口
	public static final String getOnlineStatus = hwjSysMember + "getOnlineStatus";// 查询用户在线状态
	public static final String addPlayNum = hwjSysMember + "addPlayNum";// 增加播放次数

	/**
	 * 用户标签接口
	 */
	public static final String hwjSysMemberTagsRes = URL + "hwjSysMemberTagsRes/";
	public static final String getAllTags = hwjSysMemberTagsRes + "getAllTags";// 获取全部标签
	public static final String getMyTags = hwjSysMemberTagsRes + "getMyTags";// 获取我的标签
	public static final String addMyTags = hwjSysMemberTagsRes + "addMyTags";// 添加我的标签

	/**
	 * 老师申请
	 */
	public static final String addTeacherApply = hwjSysTeacherApply + "addTeacherApply";// 申请老师
	public static final String updateTeacherApply = hwjSysTeacherApply + "updateTeacherApply";// 重新申请老师
	public static final String takeOrders = hwjSysTeacherApply + "takeOrders";// 老师设置接单
	public static final String teacherEvaluate = hwjSysTeacherApply + "teacherEvaluate";// 老师的所有评论

	/**
	 * 签到接口
	 */
	public static final String MemberSignIn = URL + "MemberSignIn/";
	public static final String addSignIn = MemberSignIn + "addSignIn";// 签到插入
	public static final String getSignIn = MemberSignIn + "getSignIn";// 签到状态获取
	public static final String addSignInBu = MemberSignIn + "addSignInBu";// 补签
	public static final String getSignInBu = MemberSignIn + "getSignInBu";// 查询可补签的日期
	public static final String getNowSignIn = MemberSignIn + "getNowSignIn";// 查询本月已签入信息

	/**
	 * 我的优惠券相关接口
	 */
	public static final String hwjSysMemberCoupon = URL + "hwjSysMemberCoupon/";
	public static final String deleteCoupon = hwjSysMemberCoupon + "deleteCoupon";// 删除优惠券(后台用)
	public static final String getCoupon = hwjSysMemberCoupon + "getCoupon";// 获取优惠券(后台用)
	public static final String myCouponDetails = hwjSysMemberCoupon + "myCouponDetails";// 优惠券详情接口
	public static final String addCoupon = hwjSysMemberCoupon + "addCoupon";// 用户下赠送优惠券接口(后台用)
	public static final String myCouponN = hwjSysMemberCoupon + "myCouponN";// 我的优惠券未赠送列表
	public static final String myCouponY = hwjSysMemberCoupon + "myCouponY";// 我的优惠券赠送列表
	public static final String useCoupon = hwjSysMemberCoupon + "useCoupon";// 使用优惠券
	public static final String myCouponNum = hwjSysMemberCoupon + "myCouponNum";// 优惠券个数查询
	/**
	 * A literal path from URL that equals hwjSysMemberCoupon + "teachCouponManage". Unlike its
	 * neighbours, it does not read the prefix constant.
	 */
	public static final String teachCouponManage = URL + "hwjSysMemberCoupon/teachCouponManage";// 老师端优惠券列表

	/**
	 * 我的银联银行卡
	 */
	public static final String hwjSysBank = URL + "hwjSysBank/";
	public static final String myBankCard = hwjSysBank + "myBankCard";// 我的绑定银行卡列表
	public static final String bankList = hwjSysBank + "bankList";// 支持的银联银行列表
	public static final String addBankCard = hwjSysBank + "addBankCard";// 增加银联银行列表

	/**
	 * 消费明细列表
	 */
	public static final String hwjSysConsumerDetails = URL + "hwjSysConsumerDetails/";
	public static final String consume_detail = hwjSysConsumerDetails + "consume_detail";// 消费明细列表
	public static final String voucher_center = hwjSysConsumerDetails + "voucher_center";

	/**
	 * This entry and the fifteen after it are complete literal addresses with the http scheme,
	 * while IP uses https. They share the appTencentChat/ path that is later built from URL, but
	 * changes to IP or URL leave them exactly as written.
	 */
	public static final String recommendedFriends = "http://backend.example/haowaijiao/app/appTencentChat/recommendedFriends";// 推荐好友
	public static final String getFriend = "http://backend.example/haowaijiao/app/appTencentChat/getFriend";// 获取好友
	public static final String addMemberToGroup = "http://backend.example/haowaijiao/app/appTencentChat/addMemberToGroup";// 拉人加入群组
	public static final String get_group_info = "http://backend.example/haowaijiao/app/appTencentChat/get_group_info";// 获取群资料
	public static final String dissolveMyGroup = "http://backend.example/haowaijiao/app/appTencentChat/dissolveMyGroup";// 解散群组
	public static final String setMemberToGroup = "http://backend.example/haowaijiao/app/appTencentChat/setMemberToGroup";// 修改群成员身份
	public static final String delMemberToGroup = "http://backend.example/haowaijiao/app/appTencentChat/delMemberToGroup";// 删除群成员
	public static final String addGroup = "http://backend.example/haowaijiao/app/appTencentChat/addGroup";// 创建群
	public static final String mod_group_name = "http://backend.example/haowaijiao/app/appTencentChat/mod_group_name";// 修改群名称
	public static final String mod_group_head_image = "http://backend.example/haowaijiao/app/appTencentChat/mod_group_head_image";// 修改群头像
	public static final String mod_ApplyJoinOption = "http://backend.example/haowaijiao/app/appTencentChat/mod_ApplyJoinOption";// 修改群权限
	public static final String get_group_list = "http://backend.example/haowaijiao/app/appTencentChat/get_group_list";// 获取自己所有群组
	public static final String make_over_group = "http://backend.example/haowaijiao/app/appTencentChat/make_over_group";// 转让群
	public static final String mod_group_notice = "http://backend.example/haowaijiao/app/appTencentChat/mod_group_notice";// 修改群公告
	public static final String mod_group_intro = "http://backend.example/haowaijiao/app/appTencentChat/mod_group_intro";// 修改群介绍
	public static final String mod_live = "http://backend.example/haowaijiao/app/appTencentChat/mod_live";// 修改直播

	/**
	 * 录制接口
	 */
	public static final String hwj_video_call_back = URL + "hwj_video_call_back/";
	/**
	 * Resolves to URL + "hwj_video_call_back/get_call_back". The next entry differs only by the
	 * "My" inside its segment, so the two are easy to confuse at call sites.
	 */
	public static final String get_call_back = hwj_video_call_back + "get_call_back";// 拉取直播回调输出视频地址
	public static final String get_Mycall_back = hwj_video_call_back + "get_Mycall_back";// 拉取学生直播视频地址
	public static final String videoIsSave = hwj_video_call_back + "videoIsSave";// 视频保存状态

	/**
	 * 直播罚款接口
	 */
	public static final String goldLeafGoods = URL + "goldLeafGoods/";
	/**
	 * Each gold-leaf entry appends a lowercase, underscore-separated name to the goldLeafGoods/
	 * prefix, for example URL + "goldLeafGoods/buy_gold_leaf_goods".
	 */
	public static final String get_gold_leaf_goods = goldLeafGoods + "get_gold_leaf_goods";// 获取赚取金叶子商品列表
	public static final String get_my_gold_leaf_goods = goldLeafGoods + "get_my_gold_leaf_goods";// 获取我的金叶子
	public static final String up_my_gold_leaf_goods = goldLeafGoods + "up_my_gold_leaf_goods";// 赠送金叶子
	public static final String get_live_gold_leaf_goods = goldLeafGoods + "get_live_gold_leaf_goods";// 实时获取直播间罚款范围
	public static final String buy_gold_leaf_goods = goldLeafGoods + "buy_gold_leaf_goods";// 购买金叶子商品

	/**
	 * my 直播相关
	 */
	public static final String appTencentChat = URL + "appTencentChat/";
	/**
	 * Uses the same appTencentChat/ path as the literal chat addresses above but is built from
	 * URL, so it and the rest of this group follow IP and its https scheme.
	 */
	public static final String add_live = appTencentChat + "add_live";// 创建直播间
	public static final String live_room = appTencentChat + "live_room";// 获取直播间信息
	public static final String get_live_teacher = appTencentChat + "get_live_teacher";// 上课时候获取老师是否在直播信息
	public static final String stuIntoLiveRoom = appTencentChat + "stuIntoLiveRoom";// 学生报名并加入直播间
	public static final String intoLiveBuy = appTencentChat + "intoLiveBuy";// 商品加入直播间
	public static final String get_live_list = appTencentChat + "get_live_list";// 直播课程列表接口
	public static final String get_to_ranking_list = appTencentChat + "get_to_ranking_list";// 直播课程列表接口（终身成就榜）
	public static final String add_to_ranking_list = appTencentChat + "add_to_ranking_list";// 添加到终身成就榜
	public static final String del_ranking_list = appTencentChat + "del_ranking_list";// 删除终身成就单
	public static final String remove_to_ranking_list = appTencentChat + "remove_to_ranking_list";// 删除终身成就单（终身成就榜中移除关注）

	/**
	 * 课程活动----竞拍抽奖
	 */
	public static final String activityCommon = URL + "activityCommon/";
	public static final String get_point_lottery = activityCommon + "get_point_lottery";// 悟元币活动信息获取
	public static final String get_lottery_point = activityCommon + "get_lottery_point";// 获取上次抽奖悟元币值
	public static final String up_my_point = activityCommon + "up_my_point";// 上传本次抽奖剩余悟元币
	public static final String add_lottery_record = activityCommon + "add_lottery_record";// 上传中奖记录
	public static final String get_my_lottery_record = activityCommon + "get_my_lottery_record";// 我中奖的记录
	public static final String get_lottery_record = activityCommon + "get_lottery_record";// 最新中奖记录
	/**
	 * Resolves to URL + "activityCommon/addMember". It shares the start of its name with
	 * addMemberToGroup in the chat block, which is a separate literal address under another path.
	 */
	public static final String addMember = activityCommon + "addMember";// 添加姓名和电话
}
