/*
 * Holds the WeChat app id and the server endpoint URLs as public static strings, which screens
 * read directly; MainTwoActivity, for example, requests contactInformation on each resume. Most
 * values end in a query key such as "uid=" or "type=", so a caller appends the value, plus any
 * further "&key=value" pairs, to build the request. Entries with no query string are used as they
 * are, and the caller supplies any parameters. Every field except APP_ID is non-final, so code can
 * reassign it at runtime and later readers get the new value.
 */
package com.calrivan.yuanren123.oral;

public class Constant {
    /**
     * The only final field here, so it is a compile-time constant that is copied into the classes
     * that use it.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Ends in "mac_id=", so the caller appends a device id rather than a user id.
     */
    public static String loginUrl = "https://www.api.example/login/register.php?mac_id=";
    /**
     * Ends in "uid=", unlike loginUrl, so it is completed with a user id.
     */
    public static String loginBroadUrl = "https://www.api.example/login/regabroad.php?uid=";
    public static String UserhabitUrl = "https://www.api.example/user/getUserhabit.php?uid=";
    public static String setUserhabitUrl = "https://www.api.example/user/setUserhabit.php";
    public static String getPlanningUrl = "https://www.api.example/learn/getNewPlanning.php?uid=";
    /**
     * Has no query string; whatever the caller sends carries the goal data.
     */
    public static String setPlan = "https://www.api.example/learn/setDayWords.php";//上传每天设定的目标
    public static String getUserInfo = "https://www.api.example/learn/getUserInfo.php?uid=";
    public static String getPlanWords = "https://www.api.example/learn/getPlanWords.php?uid=";
    public static String wordRecord = "https://www.api.example/learn/wordRecord.php";
    public static String getClockTime = "https://www.api.example/learn/getClockTime.php?uid=";
    public static String getBookWords = "https://www.api.example/book/getBookWords.php?uid=";
    /**
     * Already carries its complete query, so it is used as is and nothing is appended.
     */
    public static String getTheme = "https://www.api.example/more/getTheme.php?title=tasktheme&type=1";
    public static String getReviewWords = "https://www.api.example/learn/getReviewWords.php?uid=";
    /**
     * Completed with a type value; any user id must be added as a further "&uid=" pair by the
     * caller.
     */
    public static String getFavor = "https://www.api.example/favor/getFavor.php?type=";

    //复习排名
    public static String getRank = "https://www.api.example/learn/getRank.php?uid=";
    /*充值*/
    public static String payInfo = "https://www.api.example/pay/alipayorder.php";
    /**
     * Holds the same string as wxpayorder below, so either name reaches the same endpoint.
     */
    public static String payWxInfo = "https://www.api.example/pay/wxpayorder.php";
    public static String order = "https://www.api.example/pay/order.php";
    /**
     * The course list is keyed by "cid=", while getCourseDetail below is keyed by "lid=".
     */
    public static String getCourse = "https://www.api.example/lesson/getList.php?cid=";
    public static String getCourseDetail = "https://www.api.example/lesson/getLessonInfo.php?lid=";
    public static String orderList = "https://www.api.example/lesson/orderList.php?uid=";
    public static String delorder = "https://www.api.example/lesson/delorder.php?uid=";
    public static String wxpayorder = "https://www.api.example/pay/wxpayorder.php";
    /**
     * Holds the same string as payInfo above.
     */
    public static String alipayorder = "https://www.api.example/pay/alipayorder.php";
    public static String getCensus = "https://www.api.example/learn/getCensus.php?uid=";
    public static String getChartData = "https://www.api.example/learn/getChartData.php?uid=";
    public static String wordMark = "https://www.api.example/learn/wordmark.php";
    /**
     * The two JD payment entries have no query string, like the other payment-order entries.
     */
    public static String JdPay = "https://www.api.example/pay/jdpayorder.php";
    public static String JdBtPay = "https://www.api.example/pay/jdpaybt.php";

    public static String userInfo = "https://www.api.example/user/personalCenterList.php?uid=";
    //水平及测试接口
    public static String getLevel = "https://www.api.example/evaluation/getUserEvaLevel.php?uid=";
    /**
     * Takes a level value rather than a user id, so it can be built before the user is known to
     * the server.
     */
    public static String getTest = "https://www.api.example/evaluation/listEvaluationTopic.php?level=";
    public static String upTest = "https://www.api.example/evaluation/recordEvaDetail.php?uid=";
    /**
     * Its path is user/getUserInfo, unlike getUserInfo above, which points at learn/getUserInfo.
     */
    public static String getIsFirst = "https://www.api.example/user/getUserInfo.php?uid=";

    public static String subCode="https://www.api.example/user/InvitationWrite.php?uid=";

    public static String showCode="https://www.api.example/user/InvitationList.php?uid=";

    public static String getCoupon="https://www.api.example/user/couponList.php?uid=";

    public static String barriers="https://www.api.example/questions/barriersList.php?uid=";

    /**
     * Keyed by "id=", so the caller appends a barrier id, not a user id.
     */
    public static String barriersById="https://www.api.example/questions/getBarrierById.php?id=";

    /**
     * Has no query string; the caller sends the answers itself.
     */
    public static String uplodQuestions="https://www.api.example/questions/pushAnswer.php";
    public static String errorBookList="https://www.api.example/questions/errorBarrierList.php?uid=";

    public static String errorDetail="https://www.api.example/questions/errorBarrierDetail.php?uid=";
    public static String signList="https://www.api.example/integral/signList.php?uid=";

    public static String userSign="https://www.api.example/integral/usersign.php?uid=";

    public static String rankList="https://www.api.example/integral/energyRankList.php?uid=";

    /**
     * Has no query string, unlike most entries in the integral group, which end in "uid=".
     */
    public static String ShopHome="https://www.api.example/integral/shoppingList.php";

    public static String Coin ="https://www.api.example/integral/userGoldDetail.php?uid=";

    public  static  String shopPay="https://www.api.example/integral/userBuyShopping.php";

    public static String myVideo="https://www.api.example/integral/userVideoList.php?uid=";

    public  static String getRecords="https://www.api.example/integral/orderRecordsList.php?uid=";

    /**
     * The address list, set-default and delete entries end in "uid=", while addNewAddress and
     * editAddress have no query string.
     */
    public static String userAddressList="https://www.api.example/user/userAddressList.php?uid=";

    public static String setDefaultAddress="https://www.api.example/user/setDefaultAddress.php?uid=";

    public static String deleteAddress="https://www.api.example/user/deleteAddress.php?uid=";

    public static String addNewAddress="https://www.api.example/user/addNewAddress.php";

    public static String editAddress="https://www.api.example/user/editAddress.php";

    public static String circleList="https://www.api.example/circle/circleList.php?uid=";

    public static String circleDetailTop="https://www.api.example/circle/circleDetail.php?uid=";

    public static String circleDetailList="https://www.api.example/circle/articleList.php?uid=";

    public static String userAddComment="https://www.api.example/circle/userAddComment.php";

    public static String commentList="https://www.api.example/circle/commentList.php?uid=";

    /**
     * addLike and delLike differ only in the path, and both end in "uid=", so they are built in
     * the same way.
     */
    public static String addLike="https://www.api.example/circle/userAddLike.php?uid=";

    public static String delLike="https://www.api.example/circle/userDelLike.php?uid=";

    public static String AddReport="https://www.api.example/circle/userAddReport.php?uid=";

    /**
     * Paired with DelAttentionCircle below; both are completed with a user id.
     */
    public static String AddAttentionCircle="https://www.api.example/circle/AddAttentionCircle.php?uid=";

    public static String DelAttentionCircle="https://www.api.example/circle/DelAttentionCircle.php?uid=";

    public static String contactInformation="https://www.api.example/more/contactInformation.php";

    public static String userDelComment="https://www.api.example/circle/userDelComment.php?uid=";

    /**
     * Paired with userCancelCutWord below, which has the same "uid=" form.
     */
    public static String userCutWord="https://www.api.example/newlearn/userCutWord.php?uid=";

    public static String userCancelCutWord="https://www.api.example/newlearn/userCancelCutWord.php?uid=";

    public static String messageRemind="https://www.api.example/circle/messageRemind.php?uid=";

    public static String userClassList="https://www.api.example/miniclass/userClassList.php?uid=";

    public static String randomClassList="https://www.api.example/miniclass/randomClassList.php?uid=";

    public static String userJoinClassById="https://www.api.example/miniclass/userJoinClassById.php?uid=";

    public static String classDetail="https://www.api.example/miniclass/classDetail.php?uid=";

    public static String classRankDetail="https://www.api.example/miniclass/classRankDetail.php?uid=";

    public static String userQuitClass="https://www.api.example/miniclass/userQuitClass.php?uid=";

    public static String getClassImages="https://www.api.example/miniclass/getClassImages.php";

    /**
     * Ends in a bare "?", so the caller appends the whole query starting with its first key, with
     * no leading "&".
     */
    public static String createClass="https://www.api.example/miniclass/createClass.php?";

    public static String userJoinClassByCode="https://www.api.example/miniclass/userJoinClassByCode.php?uid=";

    /**
     * Completed with a mobile number.
     */
    public static String getCode="https://www.api.example/user/verfity.php?mobile=";

    /**
     * The Guidance entry further down holds this same string.
     */
    public static String addBookPlanList="https://www.api.example/newlearn/addBookPlanList.php?uid=";

    public static String learnAgain="https://www.api.example/newlearn/learnAgain.php?uid=";

    public static String addBookPlan="https://www.api.example/newlearn/addBookPlan.php?uid=";

    //词典
    public static String Search="https://www.api.example/more/inquireWord.php?search_str=";

    //指导
    public static String Guidance="https://www.api.example/newlearn/addBookPlanList.php?uid=";

    /**
     * Has no query string, unlike getCourse, which takes "cid=".
     */
    public static String getLesson = "https://www.api.example/lesson/lessonList.php";

    public static String getSystemMessage = "https://www.api.example/more/listSysInformation.php?uid=";

    public static String getCommentMessage = "https://www.api.example/more/listPrivateInformation.php?uid=";

    public static String aboutApp = "https://www.api.example/more/aboutApp.php";

    /**
     * 获取头像王冠
     */
    public static String getUserDecoration = "https://www.api.example/task/getUserDecoration.php?uid=";
    /**
     * 设置头像王冠
     */
    public static String setDefaultDecoration = "https://www.api.example/task/setDefaultDecoration.php?uid=";

    /**
     * 补签日历
     */
    public static String UserSignCalendarList="https://www.api.example/integral/UserSignCalendarList.php?uid=";
    /**
     * 获取等级相关被荣戴
     */
    public static String getLevelData = "https://www.api.example/task/getLevelData.php";
    /**
     * 用户补签
     */
    public static String userPatchSign="https://www.api.example/integral/userPatchSign.php?uid=";

    /**
     * Like the other task entries that end in "uid=", it needs the user id appended.
     */
    public static String userTaskDetail="https://www.api.example/task/userTaskDetail.php?uid=";

    public static String share="https://www.api.example/user/share.php?uid=";

    public static String userReceiveExtAward="https://www.api.example/task/userReceiveExtAward.php?uid=";

    public static String userRead="https://www.api.example/news/userRead.php?uid=";

    /**
     * Points at the more/insertDailyReport path and has no query string.
     */
    public static String userPatchSignPost="https://www.api.example/more/insertDailyReport.php";

    /**
     * 查询用户课程权限信息
     */
    public static String checkUserLearnPermission="https://www.api.example/lesson/checkUserLearnPermission.php?lesson_id=";

    /**
     * app分享图片
     */
    public static String getShareImg="https://www.api.example/user/getShareImg.php";
}
