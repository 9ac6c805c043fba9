/*
 * Declares the app's HTTP endpoints for users, plays and scripts, comments, likes and follows,
 * resources and materials, configuration, reports and invites. ApiClient.getApiService() builds
 * the one shared implementation. Each method returns a Flowable, and its request is made when that
 * Flowable is subscribed. Every reply is wrapped in BaseResult, whose data field takes the
 * method's type argument. Several methods send the same URL and parameters and differ only in the
 * type data is parsed into, so the caller picks the method by the shape it needs. Paths without a
 * leading slash are appended to the server_url base; paths that start with one resolve from the
 * host root.
 */
package com.VelriTra.douxi.core.api

import com.VelriTra.douxi.core.home.api.Comment
import com.VelriTra.douxi.core.home.api.CommentDetail
import com.VelriTra.douxi.core.home.api.CommentInfo
import com.VelriTra.douxi.core.home.api.DeleteComment
import com.VelriTra.douxi.core.home.api.DownLoadScriptTemplate
import com.VelriTra.douxi.core.home.api.FollowInfo
import com.VelriTra.douxi.core.home.api.FollowStatusInfo
import com.VelriTra.douxi.core.home.api.FriendsRegisterInfo
import com.VelriTra.douxi.core.home.api.HomeListItem
import com.VelriTra.douxi.core.home.api.HomePageItem
import com.VelriTra.douxi.core.home.api.LikeInfo
import com.VelriTra.douxi.core.home.api.PlayDeleteReq
import com.VelriTra.douxi.core.home.api.PlayerVersionCheckResult
import com.VelriTra.douxi.core.home.api.ProductDetail
import com.VelriTra.douxi.core.home.api.ScriptDeleteReq
import com.VelriTra.douxi.core.home.api.ScriptDetail
import com.VelriTra.douxi.core.home.api.ScripteTemplate
import com.VelriTra.douxi.core.home.api.SearchFriendsListResult
import com.VelriTra.douxi.core.home.api.ShareUrlResule
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.core.home.api.UploadPhoneAdressBook
import com.VelriTra.douxi.core.other.AdInfo
import com.VelriTra.douxi.core.other.BgmConfigInfo
import com.VelriTra.douxi.core.other.ConfigInfo
import com.VelriTra.douxi.core.other.MessageNum
import com.VelriTra.douxi.core.other.SensitiveWords
import com.VelriTra.douxi.core.other.SystemConfigInfo
import com.VelriTra.douxi.core.other.TipOffType
import com.VelriTra.douxi.core.other.UpdateAppInfo
import com.VelriTra.douxi.core.other.api.DeviceAddReq
import com.VelriTra.douxi.core.other.api.MaterialMusicDetailChangeParam
import com.VelriTra.douxi.core.other.api.MaterialMusicListResult
import com.VelriTra.douxi.core.other.api.MaterialOneMusicResult
import com.VelriTra.douxi.core.other.api.MaterialOnsceneResult
import com.VelriTra.douxi.core.other.api.MaterialSceneDetailChangeParam
import com.VelriTra.douxi.core.other.api.MaterialSceneListResult
import com.VelriTra.douxi.core.other.api.MessageInfoReq
import com.VelriTra.douxi.core.other.api.TipOffReq
import com.VelriTra.douxi.core.resource.CustomFaceDeleteParam
import com.VelriTra.douxi.core.resource.CustomFaceResult
import com.VelriTra.douxi.core.resource.CustomFaceUpdateNameParam
import com.VelriTra.douxi.core.resource.ResouceBatchRequest
import com.VelriTra.douxi.core.resource.ResourceBatchResult
import com.VelriTra.douxi.core.resource.api.ActorResourceData
import com.VelriTra.douxi.core.resource.api.ResourceActorResultData
import com.VelriTra.douxi.core.resource.api.ResourceBubbleResultData
import com.VelriTra.douxi.core.resource.api.ResourceData
import com.VelriTra.douxi.core.resource.api.ResourceMateActorResultData
import com.VelriTra.douxi.core.resource.api.ResourceNameConfigResultData
import com.VelriTra.douxi.core.resource.api.ResourceNameData
import com.VelriTra.douxi.core.resource.api.ResourceSceneMateData
import com.VelriTra.douxi.core.resource.api.ResourceSceneResultData
import com.VelriTra.douxi.core.resource.api.ResourceSystemData
import com.VelriTra.douxi.core.user.UserInfo
import com.VelriTra.douxi.core.user.UserInfo2
import com.VelriTra.douxi.core.user.api.UpdateSessionReq
import com.VelriTra.douxi.core.user.api.UserLoginReq
import com.VelriTra.douxi.core.user.api.UserNotifyReq
import com.VelriTra.douxi.core.user.api.UserSaveReq
import com.VelriTra.douxi.core.user.api.sendCodeReq
import com.VelriTra.douxi.core.work.api.LoadProductParam
import com.VelriTra.douxi.core.work.api.LoadScriptParam
import com.VelriTra.douxi.core.work.api.UploadProductResult
import com.VelriTra.douxi.core.work.api.UploadScriptResult
import com.VelriTra.douxi.core.work.audio.AutoDubConfigByIdsResult
import com.VelriTra.douxi.core.work.audio.AutoDubConfigParam
import com.VelriTra.douxi.core.work.audio.AutoDubConfigResult
import com.VelriTra.douxi.core.work.audio.MusicInfos
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST("api/user/save")
    fun saveUser(@Body user: UserSaveReq) : Flowable<BaseResult<String>>

    @GET("api/resource/getlist?content=scene")
    fun getSceneResources(@Query("id") id: String?, @Query("userId") userId: String?,
                     @Query("page") page: Int?, @Query("tab") tabId: String,
                          @Query("isMe") isMe:Int?): Flowable<BaseResult<ResourceData>>

    /**
     * Sends exactly the same request as getSceneResources; only the type the data field is parsed
     * into differs.
     */
    @GET("api/resource/getlist?content=scene")
    fun getSceneResourcePage(@Query("id") id: String?, @Query("userId") userId: String?,
                             @Query("page") page: Int?, @Query("tab") tabId: String,
                             @Query("isMe") isMe:Int?): Flowable<BaseResult<ResourceSceneResultData>>

    /**
     * Listing for content=identity; unlike the scene calls it has no isMe flag.
     */
    @GET("api/resource/getlist?content=identity")
    fun getActorResources(@Query("id") id: String?, @Query("userId") userId: String?,
                          @Query("page") page: Int?, @Query("tab") tabId: String): Flowable<BaseResult<ActorResourceData>>


    /**
     * Same request as getActorResources, with data parsed as ResourceActorResultData.
     */
    @GET("api/resource/getlist?content=identity")
    fun getActorResourcePage(@Query("id") id: String?, @Query("userId") userId: String?,
                          @Query("page") page: Int?, @Query("tab") tabId: String): Flowable<BaseResult<ResourceActorResultData>>


    /**
     * No page parameter exists for bubbles, so no paging value is ever sent.
     */
    @GET("api/resource/getlist?content=bubble")
    fun getBubbleResources(@Query("id") id: String?, @Query("userId") userId: String?,
                           @Query("tab") tabId: String): Flowable<BaseResult<ResourceData>>


    /**
     * Same request as getBubbleResources, with data parsed as ResourceBubbleResultData.
     */
    @GET("api/resource/getlist?content=bubble")
    fun getBubbleResourcePage(@Query("id") id: String?, @Query("userId") userId: String?,
                           @Query("tab") tabId: String): Flowable<BaseResult<ResourceBubbleResultData>>


    /**
     * Here type is fixed to identity in the path. scriptId is required, and page and keys are
     * dropped from the URL when null.
     */
    @GET("api/resource/getMateData?type=identity")
    fun getActorMateData(@Query("scriptId") scriptId: String, @Query("page") page: Int?,
                    @Query("keys") keys: Int?): Flowable<BaseResult<ResourceMateActorResultData>>


    @GET("api/resource/getMateData?")
    fun getSystemMateData(@Query("type") type: String, @Query("scriptId") scriptId: String,
                    @Query("page") page: Int?, @Query("keys") keys: Int?): Flowable<BaseResult<ResourceSystemData>>

    /**
     * Same URL and parameters as getSystemMateData, with data parsed as ResourceSceneMateData.
     */
    @GET("api/resource/getMateData?")
    fun getSceneMateData(@Query("type") type: String, @Query("scriptId") scriptId: String,
                         @Query("page") page: Int?, @Query("keys") keys: Int?): Flowable<BaseResult<ResourceSceneMateData>>

    @POST("api/play/save")
    fun saveProduct(@Body product: LoadProductParam): Flowable<BaseResult<UploadProductResult>>

    /**
     * userId picks whose plays are listed and currUserId names the viewer. page is a required Int
     * here, unlike the nullable page of the resource listings.
     */
    @GET("api/play/lists")
    fun getPlayList(@Query("page") page: Int, @Query("userId") userId: String, @Query("currUserId") currUserId: String): Flowable<BaseResult<List<HomePageItem>>>

    /**
     * Takes the same three parameters as getPlayList, against the script list path.
     */
    @GET("api/script/lists")
    fun getScriptList(@Query("page") page: Int, @Query("userId") userId: String, @Query("currUserId") currUserId: String): Flowable<BaseResult<List<HomePageItem>>>


    @GET("api/home/index")
    fun getHomeList(@Query("page") page: Int, @Query("act") act: Int,
                    @Query("userId") userId: String): Flowable<BaseResult<List<HomeListItem>>>


    @GET("api/like/getlist")
    fun getLikeList(@Query("userId") userId: String, @Query("page") page: Int): Flowable<BaseResult<List<HomePageItem>>>


    @POST("api/like/save")
    fun saveLike(@Body like: LikeInfo): Flowable<BaseResult<String>>

    @POST("api/user/login/")
    fun login(@Body loginReq: UserLoginReq): Flowable<BaseResult<UserInfo>>

    @POST("api/user/notify/")
    fun sendUserNotify(@Body notify: UserNotifyReq): Flowable<BaseResult<UserInfo>>

    /**
     * userId and uuid are always sent; a null currentUserId is left out.
     */
    @GET("api/user/getuserinfo")
    fun getUserInfo(@Query("userId") userId: String, @Query("uuid") uuid: String,
                    @Query("currentUserId") currentUserId: String?): Flowable<BaseResult<UserInfo2>>

    @GET("api/play/detail")
    fun getProductDetail(@Query("id") id: String,@Query("userId") userId: String):  Flowable<BaseResult<ProductDetail>>

    /**
     * The following list and the fans list take identical parameters and return the same
     * FollowInfo list; only the path differs.
     */
    @GET("api/follow/getfollowlist?")
    fun getFollowingList(@Query("userId") userId: String, @Query("uuid") uuid: String,
                         @Query("currentUserId") currentUserId: String?, @Query("page") page: Int): Flowable<BaseResult<List<FollowInfo>>>
    @GET("api/follow/getfanslist?")
    fun getFansList(@Query("userId") userId: String, @Query("uuid") uuid: String,
                    @Query("currentUserId") currentUserId: String?, @Query("page") page: Int): Flowable<BaseResult<List<FollowInfo>>>


    @POST("api/follow/save?")
    fun saveFollow(@Body followInfo: UploadFollowReq): Flowable<BaseResult<FollowStatusInfo>>

    @GET("api/comment/lists?")
    fun getCommentList(@Query("id") id: String, @Query("type") type: Int, @Query("page") page: Int, @Query("userId") userId: String): Flowable<BaseResult<Comment>>

    @POST("api/comment/save")
    fun saveComment(@Body comment: CommentInfo): Flowable<BaseResult<CommentDetail>>

    /**
     * A null userId is omitted. getNameConfigResult sends the same request and parses data as
     * ResourceNameConfigResultData.
     */
    @GET("api/resource/getlist?content=nameconf")
    fun getNameConfig(@Query("userId") userId: String?): Flowable<BaseResult<ResourceNameData>>

    @GET("api/resource/getlist?content=nameconf")
    fun getNameConfigResult(@Query("userId") userId: String?): Flowable<BaseResult<ResourceNameConfigResultData>>

    /**
     * The leading slash makes this resolve from the host root rather than under any path in
     * server_url. It also lacks the api/ prefix used by most calls.
     */
    @POST("/report/device/add/?")
    fun addDevice(@Body deviceInfoReq: DeviceAddReq): Flowable<BaseResult<String>>

    @GET("api/template/getlist")
    fun getTemplateList(@Query("page") page: Int) : Flowable<BaseResult<DownLoadScriptTemplate>>

    @GET("api/script/detail")
    fun getScriptDetail(@Query("id") id: String,@Query("userId") userId: String): Flowable<BaseResult<ScriptDetail>>

    @GET("api/auditing/getconfig")
    fun getAuditingConfig(): Flowable<BaseResult<SensitiveWords>>

    @POST("api/script/save")
    fun saveScript(@Body Script : LoadScriptParam): Flowable<BaseResult<UploadScriptResult>>

    /**
     * templateId is an Int here, while most other ids in this interface are strings.
     */
    @GET("api/template/detail?")
    fun getTemplateDetail(@Query("templateId") templateId : Int): Flowable<BaseResult<ScripteTemplate>>

    @POST("api/play/delete/")
    fun deletePlay(@Body delete: PlayDeleteReq): Flowable<BaseResult<String>>

    @POST("api/script/delete/")
    fun deleteScript(@Body delete: ScriptDeleteReq): Flowable<BaseResult<String>>

    @POST("api/comment/delete")
    fun deleteComment(@Body delete: DeleteComment): Flowable<BaseResult<String>>

    @GET("api/config/getappupdate?")
    fun getAppUpdate(): Flowable<BaseResult<UpdateAppInfo>>

    @POST("api/message/sendcode/")
    fun sendCode(@Body body : sendCodeReq) : Flowable<BaseResult<String>>

    /**
     * Absolute path; a null id is omitted. getOwnSceneList sends the same request and parses data
     * as MaterialOnsceneResult.
     */
    @GET("/api/resource/getmyscenelist?")
    fun getMySceneList(@Query("userId") userId: String, @Query("page") page: Int, @Query("id") id: String?):Flowable<BaseResult<MaterialSceneListResult>>

    /**
     * getOwnMusicItem sends the same request and parses data as MaterialOneMusicResult.
     */
    @GET("/api/resource/getmymusiclist?")
    fun getMyMusicList(@Query("userId") userId: String,@Query("page") page: Int, @Query("id") id: String?):Flowable<BaseResult<MaterialMusicListResult>>

    /**
     * All five parameters are non-null, so every one is always sent.
     */
    @GET("api/resource/getMusicList?")
    fun getMusicList(@Query("userId") userId: String,@Query("page") page: Int, @Query("classify") classify: String, @Query("classifyId") classifyId: Int, @Query("type") type: Int):Flowable<BaseResult<MusicInfos>>

    /**
     * getConfigList and getConfigItems share this path. getConfigList also sends type and expects
     * one BgmConfigInfo, while getConfigItems sends only name and expects a list of ConfigInfo.
     */
    @GET("api/config/getconfiglist")
    fun getConfigList(@Query("name") name: String, @Query("type") type: Int):Flowable<BaseResult<BgmConfigInfo>>

    @GET("api/config/getconfiglist")
    fun getConfigItems(@Query("name") name: String):Flowable<BaseResult<List<ConfigInfo>>>

    /**
     * The caller provides the ip to query with. The path has no api/ prefix, so it sits directly
     * under the server_url base.
     */
    @GET("advert/ad/query?")
    fun getAds(@Query("ip") ip:String):Flowable<BaseResult<List<AdInfo>>>

    @POST("api/Config/autoPostDubConfig/")
    fun postAutoDubConfig(@Body autoDubConfig: AutoDubConfigParam): Flowable<BaseResult<AutoDubConfigByIdsResult>>

    @GET("api/config/autoDubConfig")
    fun getAutoDubConfig(@Query("scriptId") scriptId: String, @Query("userId") userId: String):Flowable<BaseResult<AutoDubConfigResult>>

    @POST("api/report/add/")
    fun addReport(@Body report : TipOffReq): Flowable<BaseResult<String>>

    @GET("api/report/getlist")
    fun getReportList(): Flowable<BaseResult<List<TipOffType>>>

    /**
     * A null keyWord is left out of the URL, so the search then carries only userId.
     */
    @GET("/api/user/search?")
    fun searchUsers(@Query("userId") userId: String, @Query("keyWord") keyWord: String?): Flowable<BaseResult<List<SearchFriendsListResult>>>

    @GET("/api/user/checkpower?")
    fun checkPower(@Query("userId") userId: String, @Query("type") type: Int): Flowable<BaseResult<List<String>>>

    /**
     * The music save and the scene save both post a param object and answer with a list of
     * strings.
     */
    @POST("/api/resource/musicsave/?")
    fun saveMusicResource(@Body musicData: MaterialMusicDetailChangeParam): Flowable<BaseResult<List<String>>>

    @POST("/api/resource/scenesave/?")
    fun saveSceneResource(@Body sceneData: MaterialSceneDetailChangeParam): Flowable<BaseResult<List<String>>>

    /**
     * This shares its URL with getMySceneList.
     */
    @GET("/api/resource/getmyscenelist?")
    fun getOwnSceneList(@Query("userId") userId: String, @Query("page") page: Int, @Query("id") id: String?): Flowable<BaseResult<MaterialOnsceneResult>>

    /**
     * This shares its URL with getMyMusicList.
     */
    @GET("/api/resource/getmymusiclist?")
    fun getOwnMusicItem(@Query("userId") userId: String, @Query("page") page: Int, @Query("id") id: String?): Flowable<BaseResult<MaterialOneMusicResult>>

    /**
     * POST with a JSON body; the trailing '?' adds no query.
     */
    @POST("/api/resource/getBatchQueryResource?")
    fun batchQueryResource(@Body resouceBatchRequest: ResouceBatchRequest): Flowable<BaseResult<ResourceBatchResult>>

    /**
     * Both playerVersion and playId are required strings and always sent.
     */
    @GET("/api/player/check?")
    fun checkPlayerVersion(@Query("playerVersion") playerVersion: String, @Query("playId") playId: String): Flowable<BaseResult<PlayerVersionCheckResult>>

    /**
     * content is chosen by the caller here, unlike the resource listings that fix it in the path.
     */
    @GET("api/resource/getCustomizeFaceList?")
    fun getCustomFaceList(@Query("userId") userId: String, @Query("content") content: String, @Query("page") page: Int): Flowable<BaseResult<CustomFaceResult>>

    /**
     * The custom-face delete and rename both post a param object and answer with a plain string.
     */
    @POST("api/resource/deleteCustomizeFaceData?")
    fun deleteCustomFace(@Body faceInfo: CustomFaceDeleteParam): Flowable<BaseResult<String>>

    @POST("api/resource/updateOneCustomizeFace?")
    fun updateCustomFaceName(@Body faceInfo: CustomFaceUpdateNameParam): Flowable<BaseResult<String>>

    /**
     * A null fm is left out; id and type are always sent.
     */
    @GET("api/share/index/?")
    fun getShareUrl(@Query("id") id: String, @Query("type") type: String, @Query("fm") fm: String?): Flowable<BaseResult<ShareUrlResule>>

    /**
     * Posts the address book and gets back FriendsRegisterInfo entries, the same type
     * getInviteList returns by userId and type.
     */
    @POST("api/invite/upload/?")
    fun uploadContacts(@Body uploadPhoneAdressBook: UploadPhoneAdressBook): Flowable<BaseResult<List<FriendsRegisterInfo>>>

    @GET("/api/invite/getlist/?")
    fun getInviteList(@Query("userId") userId: String, @Query("type") type: Int): Flowable<BaseResult<List<FriendsRegisterInfo>>>

    @GET("/api/recommend/user/?")
    fun getRecommendUsers(@Query("userId") userId: String, @Query("page") page: Int): Flowable<BaseResult<List<FollowInfo>>>

    @POST("api/sess/update/?")
    fun updateSession(@Body session: UpdateSessionReq): Flowable<BaseResult<String>>

    /**
     * A read, but sent as a POST with a MessageInfoReq body.
     */
    @POST("api/message/getNotReadMessageNum/")
    fun getUnreadMessageCount(@Body message: MessageInfoReq) : Flowable<BaseResult<MessageNum>>

    /**
     * The Kotlin parameter named type is sent as the platform query parameter.
     */
    @GET("api/config/getConfig")
    fun getConfig(@Query("version") version: String, @Query("platform") type: String): Flowable<BaseResult<SystemConfigInfo>>
}
