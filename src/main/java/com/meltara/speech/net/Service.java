/*
 * Retrofit interface that declares the SDK's POST endpoints, with paths resolved against the
 * Retrofit base URL. Almost every call takes a JSON body map. getAdDetail and reportInstallResult
 * also take an explicit Authorization header, and RequestInterceptor leaves that header alone
 * instead of adding the stored token. verifyVoice is the only multipart call: it sends the
 * parameters as one part and the audio file as another. Every response is wrapped in HttpResponse,
 * and Object is the data type where the caller only needs success or failure.
 */
package com.meltara.speech.net;

import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.resp.AdCheck;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.LiveCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoDataInfo;
import com.meltara.speech.voicereadsdk.bean.resp.LoginResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * SDK 业务接口，请求体为 ApiClient.buildParams 生成的参数
 */
public interface Service {

    /**
     * LoginHelper.login uses this endpoint and hands the response directly to the caller's
     * AdLoginCallback.
     */
    @POST("api/login")
    Call<HttpResponse<LoginResult>> login(@Body Map<String, Object> params);

    /**
     * The caller supplies the Authorization value. Because the header is then already present,
     * RequestInterceptor does not replace it with the stored token.
     */
    @POST("api/advert/distribute")
    Call<HttpResponse<AdvertDistributeDetails>> getAdDetail(@Header("Authorization") String authorization, @Body Map<String, Object> params);

    @POST("api/advert/check")
    Call<HttpResponse<AdCheck>> checkAd(@Body Map<String, Object> params);

    @POST("api/advert/landing")
    Call<HttpResponse<LandingPageDetails>> getLandingPage(@Body Map<String, Object> params);

    @POST("api/report/show")
    Call<HttpResponse<Object>> reportAdShow(@Body Map<String, Object> params);

    @POST("api/report/taskShow")
    Call<HttpResponse<Object>> reportTaskShow(@Body Map<String, Object> params);

    @POST("api/report/experienceShow")
    Call<HttpResponse<Object>> reportExperienceShow(@Body Map<String, Object> params);

    @POST("api/report/nickname")
    Call<HttpResponse<Object>> reportNickname(@Body Map<String, Object> params);

    @POST("api/report/deviceInfo")
    Call<HttpResponse<Object>> reportDeviceInfo(@Body Map<String, Object> params);

    @POST("api/report/pageView")
    Call<HttpResponse<Object>> reportPageView(@Body Map<String, Object> params);

    @POST("api/report/close")
    Call<HttpResponse<Object>> reportClose(@Body Map<String, Object> params);

    @POST("api/report/permission")
    Call<HttpResponse<Object>> reportPermission(@Body Map<String, Object> params);

    @POST("api/report/screenOff")
    Call<HttpResponse<Object>> reportScreenOff(@Body Map<String, Object> params);

    @POST("api/report/downloadClick")
    Call<HttpResponse<Object>> reportDownloadClick(@Body Map<String, Object> params);

    /**
     * Like getAdDetail, the caller sets this header, so RequestInterceptor only adds sdkVersion to
     * this request.
     */
    @POST("api/report/installResult")
    Call<HttpResponse<Object>> reportInstallResult(@Header("Authorization") String authorization, @Body Map<String, Object> params);

    @POST("api/report/event")
    Call<HttpResponse<Object>> reportEvent(@Body Map<String, Object> params);

    /**
     * MonitorReporter.send is the caller, and its callback ignores both success and failure, so a
     * failed report never triggers another report.
     */
    @POST("api/report/monitor")
    Call<HttpResponse<Object>> reportMonitor(@Body Map<String, Object> params);

    @POST("api/redPacket/verify")
    Call<HttpResponse<Object>> verifyRedPacket(@Body Map<String, Object> params);

    /**
     * 朗读校验：params 为 buildParams 结果的 json，audio 为录音文件
     */
    @Multipart
    @POST("api/voice/verify")
    Call<HttpResponse<Object>> verifyVoice(@Part("params") RequestBody params, @Part MultipartBody.Part audio);

    /**
     * Returns an ExperienceCheckResult instead of a bare Object, so callers read data from the
     * check as well as its outcome.
     */
    @POST("api/experience/check")
    Call<HttpResponse<ExperienceCheckResult>> checkExperience(@Body Map<String, Object> params);

    @POST("api/live/check")
    Call<HttpResponse<LiveCheckResult>> liveCheck(@Body Map<String, Object> params);

    @POST("api/live/messages")
    Call<HttpResponse<LiveVideoDataInfo>> getLiveVideoData(@Body Map<String, Object> params);

    @POST("api/live/comment")
    Call<HttpResponse<Object>> sendLiveComment(@Body Map<String, Object> params);
}
