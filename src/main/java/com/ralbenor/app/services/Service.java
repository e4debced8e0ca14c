/*
 * Declares the app's HTTP API as a Retrofit interface. Each method maps one POST path under
 * /renren-api to a request model sent as the body, and converts the reply into the declared
 * response model. Retrofit builds the implementation at runtime, and callers get a Call<T> that
 * does nothing until execute() or enqueue() runs it. The interface holds no state: the base URL,
 * converters, headers and any login token all belong to the Retrofit instance that creates it.
 * Several request and response models are shared by many endpoints, so changing the fields of one
 * model changes what several calls send or parse.
 */
package com.ralbenor.app.services;

import com.ralbenor.app.model.request.AddEvaluateRequestModel;
import com.ralbenor.app.model.request.AddSearchHistoryRequestModel;
import com.ralbenor.app.model.request.AddServiceReceiptRequestModel;
import com.ralbenor.app.model.request.AdviceRequestModel;
import com.ralbenor.app.model.request.ApplyEntrustRequestModel;
import com.ralbenor.app.model.request.ApplyQuitRequestModel;
import com.ralbenor.app.model.request.ApplyRecordHomeRequestModel;
import com.ralbenor.app.model.request.ApplyRecordRequestModel;
import com.ralbenor.app.model.request.ApplyServiceRequestModel;
import com.ralbenor.app.model.request.BillManagerRequestModel;
import com.ralbenor.app.model.request.BindBankRequestModel;
import com.ralbenor.app.model.request.CancelOrderRequestModel;
import com.ralbenor.app.model.request.CancelServiceRequestModel;
import com.ralbenor.app.model.request.CertDutyRequestModel;
import com.ralbenor.app.model.request.CertNameRequestModel;
import com.ralbenor.app.model.request.ChangeBindBankRequestModel;
import com.ralbenor.app.model.request.ChangeBindRequestModel;
import com.ralbenor.app.model.request.ChangeLockPasswordRequestModel;
import com.ralbenor.app.model.request.ChangeNameRequestModel;
import com.ralbenor.app.model.request.ChangePasswordRequestModel;
import com.ralbenor.app.model.request.ChangePayPasswordRequestModel;
import com.ralbenor.app.model.request.ChangePriceRequestModel;
import com.ralbenor.app.model.request.CheckServiceRequestModel;
import com.ralbenor.app.model.request.CityListRequestModel;
import com.ralbenor.app.model.request.ClearSearchHistoryRequestModel;
import com.ralbenor.app.model.request.CollectionRequestModel;
import com.ralbenor.app.model.request.ContractManagerRequestModel;
import com.ralbenor.app.model.request.EntrustJointRequestModel;
import com.ralbenor.app.model.request.EvaluateRequestModel;
import com.ralbenor.app.model.request.ForgotPasswordRequestModel;
import com.ralbenor.app.model.request.HomeRequestModel;
import com.ralbenor.app.model.request.HotRegionRequestModel;
import com.ralbenor.app.model.request.HouseInfoRequestModel;
import com.ralbenor.app.model.request.InformationDetailRequestModel;
import com.ralbenor.app.model.request.InformationRequestModel;
import com.ralbenor.app.model.request.IntegralRequestModel;
import com.ralbenor.app.model.request.LoginRequestModel;
import com.ralbenor.app.model.request.MeterRequestModel;
import com.ralbenor.app.model.request.MoneyDetailRequestModel;
import com.ralbenor.app.model.request.MyInfoRequestModel;
import com.ralbenor.app.model.request.MyServicePersonalRequestModel;
import com.ralbenor.app.model.request.NearbyHouseRequestModel;
import com.ralbenor.app.model.request.OrderRecordRequestModel;
import com.ralbenor.app.model.request.OrderRequestModel;
import com.ralbenor.app.model.request.RegisterRequestModel;
import com.ralbenor.app.model.request.RentManagerRequestModel;
import com.ralbenor.app.model.request.RentOutHouseRequestModel;
import com.ralbenor.app.model.request.RentRequestModel;
import com.ralbenor.app.model.request.SearchHistoryRequestModel;
import com.ralbenor.app.model.request.SearchListRequestModel;
import com.ralbenor.app.model.request.SelectMyHouseRequestModel;
import com.ralbenor.app.model.request.SelectPasswordRequestModel;
import com.ralbenor.app.model.request.SendCodeRequestModel;
import com.ralbenor.app.model.request.ServicePersonalRequestModel;
import com.ralbenor.app.model.request.ServiceReceiptRequestModel;
import com.ralbenor.app.model.request.ServiceRecordRequestModel;
import com.ralbenor.app.model.request.ShareUrlRequestModel;
import com.ralbenor.app.model.request.SureInfoRequestModel;
import com.ralbenor.app.model.request.TaskCenterRequestModel;
import com.ralbenor.app.model.request.ThirdBindRequestModel;
import com.ralbenor.app.model.request.ThirdLoginRequestModel;
import com.ralbenor.app.model.request.TrustRequestModel;
import com.ralbenor.app.model.request.UpdateHeaderRequestModel;
import com.ralbenor.app.model.request.WaitSignRequestModel;
import com.ralbenor.app.model.request.WebRequestModel;
import com.ralbenor.app.model.response.AboutResponseModel;
import com.ralbenor.app.model.response.ApplyRecordHomeResponseModel;
import com.ralbenor.app.model.response.ApplyRecordResponseModel;
import com.ralbenor.app.model.response.BalanceBillResponseModel;
import com.ralbenor.app.model.response.BalanceResponseModel;
import com.ralbenor.app.model.response.BankCardResponseModel;
import com.ralbenor.app.model.response.BannerResponseModel;
import com.ralbenor.app.model.response.BillHouseResponseModel;
import com.ralbenor.app.model.response.BillManagerResponseModel;
import com.ralbenor.app.model.response.ChangePriceRecordResponseModel;
import com.ralbenor.app.model.response.CheckBillStatusResponseModel;
import com.ralbenor.app.model.response.CheckListResponseModel;
import com.ralbenor.app.model.response.CheckServiceResponseModel;
import com.ralbenor.app.model.response.CityListResponseModel;
import com.ralbenor.app.model.response.CollectResponseModel;
import com.ralbenor.app.model.response.ContractManagerResponseModel;
import com.ralbenor.app.model.response.CrowdSourceResponseModel;
import com.ralbenor.app.model.response.EntrustStatusResponseModel;
import com.ralbenor.app.model.response.ErrorModel;
import com.ralbenor.app.model.response.EvaluateResponseModel;
import com.ralbenor.app.model.response.ForgotPasswordResponseModel;
import com.ralbenor.app.model.response.HomeResponseModel;
import com.ralbenor.app.model.response.HouseEntrustResponseModel;
import com.ralbenor.app.model.response.HouseInfoResponseModel;
import com.ralbenor.app.model.response.ImageUrlResponseModel;
import com.ralbenor.app.model.response.InformationDetailsResponseModel;
import com.ralbenor.app.model.response.InformationListsResponseModel;
import com.ralbenor.app.model.response.IntegralResponseModel;
import com.ralbenor.app.model.response.IsRentResponseModel;
import com.ralbenor.app.model.response.MeterResponseModel;
import com.ralbenor.app.model.response.MoneyDetailResponseModel;
import com.ralbenor.app.model.response.MoneyResponseModel;
import com.ralbenor.app.model.response.MoreImageResponseModel;
import com.ralbenor.app.model.response.MyInfoResponseModel;
import com.ralbenor.app.model.response.MyServicePersonalResponseModel;
import com.ralbenor.app.model.response.MyTeamResponseModel;
import com.ralbenor.app.model.response.OrderRecordResponseModel;
import com.ralbenor.app.model.response.OrderResponseModel;
import com.ralbenor.app.model.response.QuitResponseModel;
import com.ralbenor.app.model.response.RegisterResponseModel;
import com.ralbenor.app.model.response.RentBillResponseModel;
import com.ralbenor.app.model.response.RentOutHouseResponseModel;
import com.ralbenor.app.model.response.RentResponseModel;
import com.ralbenor.app.model.response.SearchHistoryResponseModel;
import com.ralbenor.app.model.response.SearchListResponseModel;
import com.ralbenor.app.model.response.SelectMyHouseResponseModel;
import com.ralbenor.app.model.response.SelectPasswordResponseModel;
import com.ralbenor.app.model.response.SendCodeResponseModel;
import com.ralbenor.app.model.response.ServiceBillResponseModel;
import com.ralbenor.app.model.response.ServicePersonalResponseModel;
import com.ralbenor.app.model.response.ServiceReceiptResponseModel;
import com.ralbenor.app.model.response.ServiceRecordResponseModel;
import com.ralbenor.app.model.response.SureInfoResponseModel;
import com.ralbenor.app.model.response.TemporaryResponseModel;
import com.ralbenor.app.model.response.ThirdBindResponseModel;
import com.ralbenor.app.model.response.ThirdLoginResponseModel;
import com.ralbenor.app.model.response.TrustResponseModel;
import com.ralbenor.app.model.response.WaitSignResponseModel;
import com.ralbenor.app.model.response.WebResponseModel;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface Service {

    /**
     * The leading slash makes the path absolute, so Retrofit keeps only the scheme, host and port
     * of the base URL and drops any path the base URL has. Every path in this interface starts
     * with a slash. For example, a base URL ending in /v1/ still yields
     * host/renren-api/api/updateleasetype.
     */
    @POST("/renren-api/api/updateleasetype")
        //更改我的房屋状态
    Call<ErrorModel> applyEntrust(@Body ApplyEntrustRequestModel requestModel);

    /**
     * This is one of three calls under the yunding path, along with getTemporaryPassword and
     * selectPassword. The other two both send SelectPasswordRequestModel, while this one sends its
     * own ChangeLockPasswordRequestModel.
     */
    @POST("/renren-api/api/renren-api/yunding/UpdatePass")
        //修改临时密码
    Call<ErrorModel> changeLockPassword(@Body ChangeLockPasswordRequestModel requestModel);

    /**
     * CollectionRequestModel is also the body of addCollect and deleteCollect. A field added to or
     * renamed in that model is therefore sent by all three calls.
     */
    @POST("/renren-api/api/laoreletApply")
        //申请续租
    Call<ErrorModel> applyRelet(@Body CollectionRequestModel requestModel);

    /**
     * Each returned Call can be executed or enqueued only once; a second attempt throws
     * IllegalStateException. To retry a request, use clone(), which gives a fresh Call with the
     * same request.
     */
    @POST("/renren-api/api/updateBankCard")
        //更改银行卡
    Call<ErrorModel> changeBindBank(@Body ChangeBindBankRequestModel requestModel);

    /**
     * For a non-2xx reply, Retrofit still delivers a Response. Its body() is null and the server
     * payload is in errorBody(). Only network or conversion failures reach onFailure, or are
     * thrown from execute() as an IOException.
     */
    @POST("/renren-api/api/cancelServer")
        //取消服务
    Call<ErrorModel> cancelService(@Body CancelServiceRequestModel requestModel);

    @POST("/renren-api/api/profession")
        //认证职业
    Call<ErrorModel> certDuty(@Body CertDutyRequestModel requestModel);

    /**
     * The path differs from selectMyHouse's only by the missing "new" suffix. This call also sends
     * a different request model, ApplyRecordRequestModel, which getApplyRecordHome uses too, and
     * parses the reply as QuitResponseModel.
     */
    @POST("/renren-api/api/selectMyHouse")
        //选择该触发哪一个请求
    Call<QuitResponseModel> getMyHouse(@Body ApplyRecordRequestModel requestModel);

    @POST("/renren-api/api/selectMyHousenew")
        //选择我的房屋
    Call<SelectMyHouseResponseModel> selectMyHouse(@Body SelectMyHouseRequestModel requestModel);

    /**
     * The path, request model and response model are identical to those of getRentContract. At the
     * HTTP level the two calls are interchangeable, and they differ only in which caller uses
     * them.
     */
    @POST("/renren-api/api/selectcontractlist")
        //合同管理
    Call<ContractManagerResponseModel> getContractManager(@Body ContractManagerRequestModel requestModel);

    @POST("/renren-api/api/selectcontractlist")
        //租赁合同列表
    Call<ContractManagerResponseModel> getRentContract(@Body ContractManagerRequestModel requestModel);

    /**
     * MoneyDetailRequestModel is the body for six calls: getRentBill, getServiceBill,
     * getBalanceBill, getMoneyDetail, getCollectList and getBillHouseManager. Each of those is
     * parsed into its own response model.
     */
    @POST("/renren-api/api/selectRentBill")
        //租金账单
    Call<RentBillResponseModel> getRentBill(@Body MoneyDetailRequestModel requestModel);

    @POST("/renren-api/api/selectServerOrder")
        //服务费账单
    Call<ServiceBillResponseModel> getServiceBill(@Body MoneyDetailRequestModel requestModel);

    @POST("/renren-api/api/deleteOrder")
        //删除订单
    Call<ErrorModel> cancelOrder(@Body CancelOrderRequestModel requestModel);

    @POST("/renren-api/api/selectMeterBill")
        //水电费账单
    Call<BalanceBillResponseModel> getBalanceBill(@Body MoneyDetailRequestModel requestModel);

    /**
     * This path is applyRecord, which differs from selectApply (getApplyRecordHome) and
     * selectApplyRecord (getApplyRecord). Each of the three also uses different request and
     * response models.
     */
    @POST("/renren-api/api/applyRecord")
        //服务申请
    Call<ServiceRecordResponseModel> getServiceRecord(@Body ServiceRecordRequestModel requestModel);

    @POST("/renren-api/api/updatephone")
        //更换绑定
    Call<ErrorModel> changeBindMobile(@Body ChangeBindRequestModel requestModel);

    /**
     * This reuses SelectMyHouseRequestModel, the same body that selectMyHouse sends.
     */
    @POST("/renren-api/api/selectOwnerMeterBill")
        //租客余额
    Call<BalanceResponseModel> getBalance(@Body SelectMyHouseRequestModel requestModel);

    @POST("/renren-api/api/idCard")
        //身份信息认证
    Call<ErrorModel> certName(@Body CertNameRequestModel requestModel);

    @POST("/renren-api/api/addApply")
        //我的房屋退租申请
    Call<ErrorModel> applyQuit(@Body ApplyQuitRequestModel requestModel);

    /**
     * getTaskCenterList, getHotRegion and getSearchList all parse into SearchListResponseModel. A
     * change to that model's fields therefore affects all three lists.
     */
    @POST("/renren-api/api/crowdsourcingList")
        //任务大厅信息
    Call<SearchListResponseModel> getTaskCenterList(@Body TaskCenterRequestModel requestModel);

    /**
     * The body is the same MyInfoRequestModel used by getMyInfo and the first getInfo. The reply
     * is only converted to ErrorModel.
     */
    @POST("/renren-api/api/becrowdmemberInfo")
        //申请成为众包成员
    Call<ErrorModel> isCrowd(@Body MyInfoRequestModel requestModel);

    @POST("/renren-api/api/updatenike")
        //修改用户昵称
    Call<ErrorModel> changeName(@Body ChangeNameRequestModel requestModel);

    @POST("/renren-api/api/selectmemberInfo")
        //用户个人信息
    Call<MyInfoResponseModel> getMyInfo(@Body MyInfoRequestModel requestModel);

    /**
     * getInfo is overloaded by the method at 491. Java chooses between them by the static type of
     * the argument, and Retrofit handles each Method on its own, so both can coexist. Passing a
     * bare null literal would not compile, because the call is ambiguous.
     */
    @POST("/renren-api/api/selectcrowdsourcingmemberInfo")
        //众包详情
    Call<CrowdSourceResponseModel> getInfo(@Body MyInfoRequestModel requestModel);

    @POST("/renren-api/api/serverMember")
        //管小家账号
    Call<MyServicePersonalResponseModel> getServicePersonal(@Body MyServicePersonalRequestModel requestModel);

    /**
     * The request type MeterRequestModel is used only here.
     */
    @POST("/renren-api/api/selectMeterNumber")
        //水电表号
    Call<MeterResponseModel> getMeter(@Body MeterRequestModel requestModel);

    @POST("/renren-api/api/verifyPhone")
        //身份验证
    Call<SureInfoResponseModel> sureInfo(@Body SureInfoRequestModel requestModel);

    //------------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------------------------------

    //公共
    @POST("/renren-api/api/registersendcode")
        //手机验证码
    Call<SendCodeResponseModel> sendCode(@Body SendCodeRequestModel requestModel);

    /**
     * login and register both parse their replies into RegisterResponseModel. A field added to it
     * for one call is also read from the other call's reply.
     */
    @POST("/renren-api/api/login")
        //登录
    Call<RegisterResponseModel> login(@Body LoginRequestModel requestModel);

    @POST("/renren-api/api/register")
        //注册
    Call<RegisterResponseModel> register(@Body RegisterRequestModel requestModel);

    /**
     * forgotPassword has a response model of its own, unlike changePassword and changePayPassword,
     * which only get an ErrorModel.
     */
    @POST("/renren-api/api/forgetpass")
        //忘记密码
    Call<ForgotPasswordResponseModel> forgotPassword(@Body ForgotPasswordRequestModel requestModel);


    /**
     * getBanner has no parameters, so Retrofit sends this POST with an empty request body rather
     * than omitting it.
     */
    @POST("/renren-api/api/bannerList")
        //banner数据
    Call<BannerResponseModel> getBanner();

    @POST("/renren-api/api/homePage")
        //首页数据
    Call<HomeResponseModel> getHomeList(@Body HomeRequestModel requestModel);

    /**
     * getEntrustJoint, getfinishonline and getRentOutHouseList all convert into
     * RentOutHouseResponseModel. getfinishonline and getRentOutHouseList also send the same
     * RentOutHouseRequestModel.
     */
    @POST("/renren-api/api/findMyHouselist")
        //中介租客共同委托动态
    Call<RentOutHouseResponseModel> getEntrustJoint(@Body EntrustJointRequestModel requestModel);

    @POST("/renren-api/api/getfinishonline")
        //中介租客成交的房屋
    Call<RentOutHouseResponseModel> getfinishonline(@Body RentOutHouseRequestModel requestModel);

    @POST("/renren-api/api/regionList")
        //热搜数据
    Call<SearchListResponseModel> getHotRegion(@Body HotRegionRequestModel requestModel);

    /**
     * getTrustList posts to the same getonline path with the same TrustRequestModel, but parses
     * the reply as TrustResponseModel instead of HouseEntrustResponseModel. The same server reply
     * has to map onto both models.
     */
    @POST("/renren-api/api/getonline")
        //房源委托
    Call<HouseEntrustResponseModel> getHouseEntrustList(@Body TrustRequestModel requestModel);

    //房源列表
    @POST("/renren-api/api/houseList")
    Call<SearchListResponseModel> getSearchList(@Body SearchListRequestModel requestModel);

    /**
     * getCrowEvaluate and getEvaluate both send EvaluateRequestModel and read
     * EvaluateResponseModel, though they post to different paths.
     */
    @POST("/renren-api/api/crowfindrentorder")
        //租赁老客户
    Call<EvaluateResponseModel> getCrowEvaluate(@Body EvaluateRequestModel requestModel);

    /**
     * The reply is parsed with HomeResponseModel, the same model as getHomeList, so the two
     * screens share one response shape.
     */
    @POST("/renren-api/api/mainfindnearbyhouse")
        //附近房源
    Call<HomeResponseModel> getNearbyHouse(@Body NearbyHouseRequestModel requestModel);

    @POST("/renren-api/api/getonline")
        //我的房源
    Call<TrustResponseModel> getTrustList(@Body TrustRequestModel requestModel);

    /**
     * getSearchHistory, clearSearchHistory and addSearchHistory each take a request model of their
     * own. Only the read returns data, and the two writes return ErrorModel.
     */
    @POST("/renren-api/api/searchHistory")
        //搜索历史
    Call<SearchHistoryResponseModel> getSearchHistory(@Body SearchHistoryRequestModel requestModel);

    @POST("/renren-api/api/delHistory")
        //清除历史
    Call<ErrorModel> clearSearchHistory(@Body ClearSearchHistoryRequestModel requestModel);

    @POST("/renren-api/api/insertHistory")
        //增加历史
    Call<ErrorModel> addSearchHistory(@Body AddSearchHistoryRequestModel requestModel);

    /**
     * The path is findMyHouse, which differs from findMyHouselist (getEntrustJoint) only by its
     * suffix. Both parse into RentOutHouseResponseModel.
     */
    @POST("/renren-api/api/findMyHouse")
        //获取自己出租的房间列表
    Call<RentOutHouseResponseModel> getRentOutHouseList(@Body RentOutHouseRequestModel requestModel);

    @POST("/renren-api/api/selectApplyList")
        //租赁管家的列表
    Call<RentResponseModel> getRentList(@Body RentManagerRequestModel requestModel);

    @POST("/renren-api/api/serverList")
        //获取服务管家的信息
    Call<ServicePersonalResponseModel> getServiceInfo(@Body ServicePersonalRequestModel requestModel);

    /**
     * MyServicePersonalRequestModel is the body here and also for getServicePersonal, getCheckList
     * and getChangePrice. Each of those has its own response model.
     */
    @POST("/renren-api/api/entrustInfo")
        //获取是否委托和委托的到期时间
    Call<EntrustStatusResponseModel> getStatus(@Body MyServicePersonalRequestModel requestModel);

    @POST("/renren-api/api/renren-api//api/updateimg")
        //上传用户头像
    Call<ErrorModel> updateHeader(@Body UpdateHeaderRequestModel requestModel);

    @POST("/renren-api/api/inspectionList")
        //看房列表
    Call<CheckListResponseModel> getCheckList(@Body MyServicePersonalRequestModel requestModel);

    /**
     * This read pairs with changePrice: changePrice sends ChangePriceRequestModel, while this call
     * reads the record list with MyServicePersonalRequestModel.
     */
    @POST("/renren-api/api/selectApplyUpdateMoney")
        //修改价格记录
    Call<ChangePriceRecordResponseModel> getChangePrice(@Body MyServicePersonalRequestModel requestModel);

    @POST("/renren-api/api/modifyRentFee")
        //修改租金价位
    Call<ErrorModel> changePrice(@Body ChangePriceRequestModel requestModel);

    @POST("/renren-api/api/pendingContract")
        //待签约合同
    Call<WaitSignResponseModel> getWaitSign(@Body WaitSignRequestModel requestModel);

    @POST("/renren-api/api/selWalletDetail")
        //我的钱包消费记录
    Call<MoneyDetailResponseModel> getMoneyDetail(@Body MoneyDetailRequestModel requestModel);

    /**
     * CheckServiceRequestModel is the body for getMoney, checkService, getMyTeamInfo,
     * checkBillStatus, getBankCard and isRent. A field change in that model reaches all six
     * endpoints.
     */
    @POST("/renren-api/api/selWallet")
        //我的引用金额
    Call<MoneyResponseModel> getMoney(@Body CheckServiceRequestModel requestModel);

    /**
     * addCollect and deleteCollect send the same CollectionRequestModel to different paths. Which
     * path a call uses decides whether an item is followed or unfollowed.
     */
    @POST("/renren-api/api/addCollect")
        //加入关注
    Call<ErrorModel> addCollect(@Body CollectionRequestModel requestModel);

    @POST("/renren-api/api/queryCollect")
        //关注的列表
    Call<CollectResponseModel> getCollectList(@Body MoneyDetailRequestModel requestModel);

    @POST("/renren-api/api/checkServers")
        //获取该服务是否已申请
    Call<CheckServiceResponseModel> checkService(@Body CheckServiceRequestModel requestModel);

    @POST("/renren-api/api/serversApply")
        //服务叫人申请
    Call<ErrorModel> applyService(@Body ApplyServiceRequestModel requestModel);

    @POST("/renren-api/api/cancleCollect")
        //取消关注
    Call<ErrorModel> deleteCollect(@Body CollectionRequestModel requestModel);

    @POST("/renren-api/api/opinions")
        //意见反馈
    Call<ErrorModel> addAdvice(@Body AdviceRequestModel requestModel);

    /**
     * getUrl and getShareUrl both parse into WebResponseModel, though they send different request
     * models.
     */
    @POST("/renren-api/api/getweburl")
        //webview url
    Call<WebResponseModel> getUrl(@Body WebRequestModel requestModel);

    /**
     * Like getBanner, getAbout has no parameters and is sent as a POST with an empty body.
     */
    @POST("/renren-api/api/findOur")
        //关于我们
    Call<AboutResponseModel> getAbout();

    @POST("/renren-api/api/addComment")
        //添加评论
    Call<ErrorModel> addEvaluate(@Body AddEvaluateRequestModel requestModel);

    @POST("/renren-api/api/queryComment")
        //查询评论
    Call<EvaluateResponseModel> getEvaluate(@Body EvaluateRequestModel requestModel);

    /**
     * checkOut and sublet send the same RentRequestModel. Only the path decides which action the
     * server takes.
     */
    @POST("/renren-api/api/confirmCheckOut")
        //租户是否退租
    Call<ErrorModel> checkOut(@Body RentRequestModel requestModel);

    @POST("/renren-api/api/selectApply")
        //我的申请记录
    Call<ApplyRecordHomeResponseModel> getApplyRecordHome(@Body ApplyRecordRequestModel requestModel);

    /**
     * addServiceReceipt writes with AddServiceReceiptRequestModel and gets an ErrorModel.
     * getServiceReceipt reads with a separate ServiceReceiptRequestModel.
     */
    @POST("/renren-api/api/addFeedback")
        //增加维修正面反馈
    Call<ErrorModel> addServiceReceipt(@Body AddServiceReceiptRequestModel requestModel);

    @POST("/renren-api/api/selFeedback")
        //以获得的维修反馈
    Call<ServiceReceiptResponseModel> getServiceReceipt(@Body ServiceReceiptRequestModel requestModel);

    @POST("/renren-api/api/chatList")
        //我的团队
    Call<MyTeamResponseModel> getMyTeamInfo(@Body CheckServiceRequestModel requestModel);

    @POST("/renren-api/api/renren-api/yunding/SelectTemporaryLockPassWord")
        //获取临时密码
    Call<TemporaryResponseModel> getTemporaryPassword(@Body SelectPasswordRequestModel selectPasswordRequestModel);

    @POST("/renren-api/api/selectmemberPoint")
        //积分
    Call<IntegralResponseModel> getIntegral(@Body IntegralRequestModel requestModel);

    @POST("/renren-api/api/findMyHouseOrderList")
        //获取租客账单
    Call<BillHouseResponseModel> getBillHouseManager(@Body MoneyDetailRequestModel requestModel);

    @POST("/renren-api/api/findMyHouseRentBillList")
        //我的房屋账单
    Call<BillManagerResponseModel> getBillManager(@Body BillManagerRequestModel requestModel);

    /**
     * checkBind returns ThirdLoginResponseModel. thirdBind then posts ThirdBindRequestModel and
     * parses ThirdBindResponseModel; neither call shares its models with the password login.
     */
    @POST("/renren-api/api/thirdpartylogin")
        //第三方获取绑定与否
    Call<ThirdLoginResponseModel> checkBind(@Body ThirdLoginRequestModel requestModel);

    @POST("/renren-api/api/thirdbinding")
        //第三方绑定手机
    Call<ThirdBindResponseModel> thirdBind(@Body ThirdBindRequestModel requestModel);

    @POST("/renren-api/api/checkBillStatus")
        //获取该账单是否过期
    Call<CheckBillStatusResponseModel> checkBillStatus(@Body CheckServiceRequestModel requestModel);

    /**
     * getOrderList and getOrderRecordList use separate request and response models even though
     * both deal with orders.
     */
    @POST("/renren-api/api/selRentOrder")
        //订单列表
    Call<OrderResponseModel> getOrderList(@Body OrderRequestModel requestModel);

    @POST("/renren-api/api/renren-api/yunding/SelectLockPassWord")
        //获取密码
    Call<SelectPasswordResponseModel> selectPassword(@Body SelectPasswordRequestModel requestModel);

    /**
     * checkDrawal sends the same SelectPasswordRequestModel as the two lock-password reads. It
     * only converts the reply to ErrorModel.
     */
    @POST("/renren-api/api/withdrawalCheck")
        //提现校验
    Call<ErrorModel> checkDrawal(@Body SelectPasswordRequestModel requestModel);

    @POST("/renren-api/api/updatepassword")
        //修改密码
    Call<ErrorModel> changePassword(@Body ChangePasswordRequestModel requestModel);

    @POST("/renren-api/api/houseInfo")
        //房屋信息
    Call<HouseInfoResponseModel> getHouseInfo(@Body HouseInfoRequestModel requestModel);

    @POST("/renren-api/api/updatePayPassword")
        //修改支付密码
    Call<ErrorModel> changePayPassword(@Body ChangePayPasswordRequestModel requestModel);

    @POST("/renren-api/api/confirmSublet")
        //租客转租
    Call<ErrorModel> sublet(@Body RentRequestModel requestModel);

    /**
     * getBankCard reads with CheckServiceRequestModel. bindBankCard and changeBindBank each write
     * with their own request model and get an ErrorModel.
     */
    @POST("/renren-api/api/selBankCard")
        //银行卡
    Call<BankCardResponseModel> getBankCard(@Body CheckServiceRequestModel requestModel);

    @POST("/renren-api/api/addBankCard")
        //银行卡
    Call<ErrorModel> bindBankCard(@Body BindBankRequestModel requestModel);

    @POST("/renren-api/api/findinformationInfo")
        //资讯详情
    Call<InformationDetailsResponseModel> getInfo(@Body InformationDetailRequestModel requestModel);

    /**
     * getList and the getInfo overload at 491 form a list-and-detail pair. Each uses its own
     * request and response model.
     */
    @POST("/renren-api/api/findinformation")
        //资讯列表
    Call<InformationListsResponseModel> getList(@Body InformationRequestModel requestModel);

    @POST("/renren-api/api/addHouseShare")
        //生成分享链接
    Call<WebResponseModel> getShareUrl(@Body ShareUrlRequestModel requestModel);

    /**
     * The request type is ApplyRecordHomeRequestModel, while getApplyRecordHome uses
     * ApplyRecordRequestModel. The "Home" suffix sits on the opposite side for the request and the
     * response of these two calls.
     */
    @POST("/renren-api/api/selectApplyRecord")
        //代办记录
    Call<ApplyRecordResponseModel> getApplyRecord(@Body ApplyRecordHomeRequestModel requestModel);

    @POST("/renren-api/api/houseShareList")
        //代办详情获取房源详情
    Call<OrderRecordResponseModel> getOrderRecordList(@Body OrderRecordRequestModel requestModel);

    /**
     * isRent is one of six calls that send CheckServiceRequestModel. Only its response type,
     * IsRentResponseModel, is unique to it.
     */
    @POST("/renren-api/api/isRenter")
        //判断是否为租客
    Call<IsRentResponseModel> isRent(@Body CheckServiceRequestModel requestModel);

    /**
     * CityListRequestModel and CityListResponseModel are used only here.
     */
    @POST("/renren-api/api/searchArea")
        //省市区列表
    Call<CityListResponseModel> getCityList(@Body CityListRequestModel requestModel);

    //上传多张照片
    @Multipart
    @POST("/renren-api/api/mobiUpload")
    Call<MoreImageResponseModel> upLoadMore(@Part List<MultipartBody.Part> files);

    //上传一张照片
    @Multipart
    @POST("/renren-api/api/mobiUploadOne")
    Call<ImageUrlResponseModel> upLoad(@Part MultipartBody.Part body);

}
