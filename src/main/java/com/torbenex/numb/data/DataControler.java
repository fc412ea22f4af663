/*
 * Acts as the app's single gateway to its remote PHP service: each public method builds a query
 * string, appends it to the service base URL taken from the bundled version resource, fetches the
 * body synchronously through HttpUtil, and hands the text to a private parser. Any exception from
 * a request is printed and swallowed, so the parser gets an empty string and returns an empty
 * list, empty map, default object or null rather than throwing. Parsers first require the
 * top-level "error" field to equal ConstUtil.SUCCESS, then copy fields into maps keyed by string
 * resources, so screens must read results back with those same resource keys. Some calls write raw
 * responses to files on external storage, and the matching FromLocal methods read those files,
 * falling back to the network when a file is absent. Chat and album parsing also set static fields
 * in CharMessageData and ConstUtil.SENDMESSAGE, which other code reads as shared state.
 */
package com.torbenex.numb.data;

import android.content.Context;

import com.torbenex.numb.R;
import com.torbenex.numb.model.CharMessageData;
import com.torbenex.numb.model.LoginResultInfo;
import com.torbenex.numb.model.ResumeEduInfo;
import com.torbenex.numb.model.ResumeInfo;
import com.torbenex.numb.model.ResumeWorkInfo;
import com.torbenex.numb.model.UserInviteInfo;
import com.torbenex.numb.util.ConstUtil;
import com.torbenex.numb.util.HttpUtil;
import com.torbenex.numb.util.JsonUtil;
import com.torbenex.numb.util.ToolsUtil;
import com.torbenex.numb.util.VerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method blocks until its HTTP round trip finishes before it parses anything. The context
 * both opens the raw version resource and resolves the string resources used as map keys, so an
 * instance is tied to the context it was built with.
 */
public class DataControler {

	/**
	 * Supplies the service base URL and the version URL; every request URL in this class starts
	 * from one of these.
	 */
	private VerUtil verUtil;
	/**
	 * Performs the synchronous GET and upload calls; exposed through getHttpUtil so other code can
	 * share the same instance.
	 */
	private HttpUtil httpUtil;
	/**
	 * Kept so the parsers can turn R.string ids into map keys at parse time.
	 */
	private Context context;
	
	/**
	 * The constructor must finish before any request method runs, because every URL is built from
	 * verUtil, and verUtil is filled from the raw resource opened here.
	 */
	public DataControler(Context icontext){
		context = icontext;
		// The raw version resource is handed straight to VerUtil.Instance, which reads the service
		// and version URLs from it; no URL in this class is hard-coded except the counting
		// endpoint in statisticUser.
		InputStream is = context.getResources().openRawResource(R.raw.ver);
		verUtil = VerUtil.Instance(is);
		httpUtil = HttpUtil.Instance(context);
	}

	/**
	 * Fetches every image file name in a user's albums and returns them as a set. Typical use is
	 * checking whether an image is already known locally.
	 */
	public HashSet<String> GetAlbumCacheList(String UserId){
		// The album type is fixed here, whereas GetAlbumList calls the same endpoint with a
		// caller-chosen type.
		String sParam = "userid="+UserId+"&albumtype=999";
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getalbumlist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed request leaves sJson as "", which the parser turns into an empty set rather
		// than null.
		return GetAlbumCacheListFromString(sJson);			
	}
	/**
	 * Collects the "imagefile" value of each list entry into a HashSet, so repeated names collapse
	 * to one and the order of the response is lost. Returns an empty set for an empty body or a
	 * non-success error code. If an entry lacks the field, the set keeps the names gathered before
	 * that entry.
	 */
	private HashSet<String> GetAlbumCacheListFromString(String sJson) {
		HashSet<String> result = new HashSet<String>();
		// The empty-string guard catches the value callers keep when SyncGetData threw.
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson); 
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						JSONObject jsonObject1 = jsonArr.getJSONObject(i);
						String url = jsonObject1.getString("imagefile");
						result.add(url);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Loads the images of one album type for a user; the raw response goes to
	 * GetAlbumInfoFromString, which keeps the per-image "otime" that GetAlbumList does not store
	 * per row.
	 */
	public ArrayList<HashMap<String, String>> GetAlbumInfo(String UserId,String type){
		String sParam = "userid="+UserId+"&albumtype=" +type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getalbuminfo.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetAlbumInfoFromString(sJson);	
	}
	public ArrayList<HashMap<String, String>> GetAlbumList(String UserId,String AlbumType){
		// A null type falls back to the list type, so the parser below will also add the count,
		// itype and otime keys.
		if(AlbumType == null){
			AlbumType = ConstUtil.ALBUMIMAGETYPE_LIST;
		}
		String sParam = "userid="+UserId+"&albumtype=" +AlbumType;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getalbumlist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The type is passed on because the parser adds extra keys only when it equals
		// ConstUtil.ALBUMIMAGETYPE_LIST.
		return GetAlbumListFromString(sJson,AlbumType);	
	}

	/**
	 * Looks up positions by city, trade and category; all three ids go into the query unencoded,
	 * so they must already be query-safe.
	 */
	public ArrayList<HashMap<String, String>> GetPositionByTrade(String CityId,String TradeId,String CategoryId ){
		String sParam = "cityid="+CityId+"&tradeid=" +TradeId+"&categoryid="+CategoryId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getposition.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetPositionListFromString(sJson);	
	}
	/**
	 * Reports a statistics hit and, when iParam is given, also sends it to the service's
	 * modifycityjob endpoint. Both responses are discarded.
	 */
	public void statisticUser(String sParam,String iParam){
		try {
		// Unlike every other call, this URL is fixed rather than taken from verUtil, and sParam is
		// appended as given.
		String RemoteDataUrl = "http://count.example/count_main_v.php?"+sParam;
		httpUtil.SyncGetData(RemoteDataUrl);	
		
		// The second request runs only for a non-null iParam. Both requests share one try block,
		// so if the counting request throws, the second one is skipped too.
		if(iParam != null){
			String RemoteDataUrlIds = verUtil.getVerInfo().getServiceurl()+"modifycityjob.php?"+iParam;
			httpUtil.SyncGetData(RemoteDataUrlIds);		
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Same counting request as the two-argument form, without the follow-up call.
	 */
	public void statisticUser(String sParam){
		try {
		String RemoteDataUrl = "http://count.example/count_main_v.php?"+sParam;
		httpUtil.SyncGetData(RemoteDataUrl);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 *  获取版本号
	 * @return
	 */
	public  String GetVerFileFromUrl() {
		// Starts as "" so that a failed request returns an empty string instead of null.
		String ver = "";
		// This uses the version URL from the resource, not the service base URL, and the body is
		// returned raw without JSON parsing.
		String RemoteDataUrl = verUtil.getVerInfo().getVerurl();
		try{
			ver = httpUtil.SyncGetData(RemoteDataUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ver;
	}
	
	/**
	 *  获取简历信息
	 * @return
	 */
	public ResumeInfo GetResumeResult(String Uid){
		// Fetches the full resume for one user; GetResumeResultFromString always returns a
		// ResumeInfo object, empty when nothing could be read.
		String sParam = "userid="+Uid;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getresume.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetResumeResultFromString(sJson);	
	}
	/**
	 * 获取好友邀请列表
	 * @param uid
	 * @param pageNum
	 * @return
	 */
	public List<UserInviteInfo> getUserInviteFriendInfo(String uid,String pageNum){
		// Fetches one page of invitations this user has sent; the page number goes into the query
		// as given.
		String sParam = "userid="+uid+"&pagenum="+pageNum;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getmyinvitelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getUserInviteFriendInfoFromString(sJson);	
	}
	/**
	 * Builds one UserInviteInfo per list entry, copying the job fields from its nested "jobinfo"
	 * object and the friends' avatars, names and ids into three parallel lists in the same order.
	 */
	private List<UserInviteInfo> getUserInviteFriendInfoFromString(String sJson){
		List<UserInviteInfo> list = new ArrayList<UserInviteInfo>();
		if(!sJson.equals("")){
				try {
					JSONObject json = JsonUtil.getJSONObject(sJson); 
					String ErrCode = json.getString("error");
					if(ErrCode.equals(ConstUtil.SUCCESS)){
						JSONArray json_list = json.getJSONArray("list");
						// These three lists start out here and are swapped for fresh ones after
						// each entry, so every UserInviteInfo gets lists holding only its own
						// friends.
						List<String> urls = new ArrayList<String>();
						List<String> names = new ArrayList<String>();
						List<String> ids = new ArrayList<String>();
						for(int i=0;i<json_list.length();i++){
							UserInviteInfo uii = new UserInviteInfo();
							JSONObject item = json_list.getJSONObject(i);
							// A missing "jobinfo" or "friends" value throws, which the catch below
							// turns into a partial result holding the entries already added.
							JSONObject json_job = item.getJSONObject("jobinfo");
							uii.setArea(json_job.getString("district_cn"));
							uii.setCompany(json_job.getString("companyname"));
							uii.setDatatime(json_job.getString("addtime"));
							uii.setPosition(json_job.getString("jobs_name"));
							uii.setSalary(json_job.getString("wage_cn"));
							uii.setJobId(json_job.getString("id"));
							JSONArray json_friends = item.getJSONArray("friends");
							// Index n is the same in urls, names and ids, so position k in each
							// list describes the same friend.
							for(int n=0;n<json_friends.length();n++){
								JSONObject json_n = json_friends.getJSONObject(n);
								
								urls.add(json_n.getString("avatars"));
								names.add(json_n.getString("realname"));
								ids.add(json_n.getString("uid"));
							}
							uii.setIds(ids);
							uii.setUrls(urls);
							uii.setNames(names);
							// The new lists must be created after the setters run; reusing the old
							// ones would make every entry share and accumulate all friends seen so
							// far.
							ids = new ArrayList<String>();
							urls = new ArrayList<String>();
							names = new ArrayList<String>();
							list.add(uii);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			return list;
		}
	/**
	 * 上传名片
	 * @param UserId
	 * @param NameCard
	 * @return
	 */
	public String SetNameCard(String UserId,InputStream NameCard){
		// Uploads a name-card image stream for the user and returns the server's raw body, or ""
		// when the upload throws; nothing here parses or checks that body.
		String sParam = "userid="+UserId+"&type="+"namecard";
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"uploadfile.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncUploadData(RemoteDataUrl,NameCard);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sJson;
	}
	/**
	 * 上传相册
	 * @param UserId
	 * @param Desc
	 * @param Itype
	 * @param data
	 * @return
	 */
	public String SetAlbum(String UserId ,String Desc,String Itype,InputStream data){
		// Only Desc is URL-encoded; UserId and Itype go in as given. The query fixes type to
		// album, which is how this upload differs from SetNameCard on the same endpoint.
		String sParam = "userid="+UserId+"&itype="+Itype+"&desc="+HttpUtil.urlEncode(Desc)+"&type="+"album";
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"uploadfile.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncUploadData(RemoteDataUrl,data);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sJson;
	}
	/**
	 * 上传相册图片并关联到指定id
	 * @param UserId
	 * @param Desc
	 * @param Itype
	 * @param data
	 * @param oid
	 */
	public String SetExpImage(String UserId ,String Desc,String Itype,InputStream data,String oid){
		// Same upload as SetAlbum with an extra id parameter after type=album, linking the new
		// image to the record given by oid.
		String sParam = "userid="+UserId+"&itype="+Itype+"&desc="+HttpUtil.urlEncode(Desc)+"&type="+"album&id="+oid;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"uploadfile.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncUploadData(RemoteDataUrl,data);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 发送留言
	 * @param UserId
	 * @param Content
	 * @param Contact
	 * @return
	 */
	public String SetFeedBack(String UserId,String Content,String Contact){
		// Sends feedback text and a contact name, both URL-encoded; the raw response comes back to
		// the caller.
		String sParam = "userid="+ UserId +"&feedback="+HttpUtil.urlEncode(Content)+"&username="+HttpUtil.urlEncode(Contact);
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"feedback.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 职位推荐
	 * @param UserId
	 * @param JobId
	 * @param ids
	 * @return
	 */
	public String SetInviteFriendId(String UserId,String JobId,String ids){
		// Invites friends to a job. The ids string is sent as one query value, so the caller must
		// join several ids into a single query-safe string. Returns the raw body, whereas
		// SetInviteFriendIds on the same endpoint returns only the error code.
		String sParam = "userid="+UserId+"&jobid="+JobId+"&friendid="+ids;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"invitefriend.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	public String SetUserPosition(String UserId,String ExpectJobId){
		String sJson = "";		
		// An empty UserId skips the request and returns "". A null UserId does not match "" here,
		// so it is still sent, as the text "null".
		if(!"".equals(UserId)){
			String sParam = "userid="+UserId+"&expectjob="+ExpectJobId;
			String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyexpectjob.php?"+sParam;			
			try {
				sJson = httpUtil.SyncGetData(RemoteDataUrl);							
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sJson;
	}
	/**
	 * Sets the user's city; returns the raw body, or "" on failure.
	 */
	public String SetUserLiveDistrict(String UserId,String CityId){
		String sParam = "userid="+UserId+"&cityid="+CityId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifylive_district.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * Sets the user's age; the value goes into the query unencoded.
	 */
	public String SetUserAge(String UserId,String Age){
		String sParam = "userid="+UserId+"&age="+Age; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyage.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 修改户籍地址
	 * @param UserId
	 * @param home
	 * @return
	 */
	public String SetUserHome(String UserId,String home){
		// Sets the hometown value, which is not URL-encoded, so it must already be query-safe.
		String sParam = "userid="+UserId+"&hometown="+home; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyhouseholdaddress.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Unlike most setters this returns only the "error" field, through the same helper
		// AmendPassword uses, or null when the body is empty or not JSON.
		return AmendPasswordString(sJson);
	}
	/**
	 * 修改学历
	 * @param UserId
	 * @param educatid
	 * @return
	 */
	public String SetUserEducation(String UserId,String educatid){
		// The education id is sent unencoded; the result is reduced to the error code in the same
		// way as SetUserHome.
		String sParam = "userid="+UserId+"&education="+educatid; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyeducation.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return AmendPasswordString(sJson);
	}
	/**
	 * 修改手机号码
	 * @param UserId
	 * @param Mobile
	 * @return
	 */
	public String SetUserMobile(String UserId,String Mobile){
		// Returns the raw response; the mobile number goes into the query unencoded.
		String sParam = "userid="+UserId+"&mobile="+Mobile; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifymobile.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 修改工作经验
	 * @param UserId
	 * @param Experience
	 * @param Experience_cn
	 * @return
	 */
	public String SetUserExperience(String UserId,String Experience,String Experience_cn){
		// Both the experience id and its display text are appended unencoded, so display text with
		// spaces or non-ASCII characters must be encoded by the caller.
		String sParam = "userid="+UserId+"&experience="+Experience+"&experience_cn="+Experience_cn; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyexperience.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}	
	/**
	 * 修改用户性别
	 * @param UserId
	 * @param Sex
	 * @return
	 */
	public String SetUserSex(String UserId,String Sex){
		// Sets the user's sex; the raw response is returned unparsed.
		String sParam = "userid="+UserId+"&sex="+Sex; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifysex.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sJson;
	}
	/**
	 * 添加简历经历
	 * @param userId
	 * @param type
	 * @param from
	 * @param to
	 * @param org
	 * @param major
	 * @param voucher
	 * @param desc
	 * @return
	 */
	public String SetUserExp(String userId,String type,String from,String to,String org,String major,String voucher,String desc){
		// The four free-text fields are URL-encoded; userId, type, from and to are appended as
		// given.
		String sParam = "userid="+userId+"&type="+type+"&from="+from+"&to="+to+"&org="+HttpUtil.urlEncode(org)+"&major="+HttpUtil.urlEncode(major)+"&voucher="+HttpUtil.urlEncode(voucher)+"&desc="+HttpUtil.urlEncode(desc); 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"addresumekindinfo.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);
					
			// On a success code the raw JSON is replaced by the server's "msg" value. Any other
			// code leaves the raw JSON text, so callers get one of three shapes: the message, the
			// raw JSON, or "" when the request failed.
			if(!sJson.equals("")){
				JSONObject jsonObject = JsonUtil.getJSONObject(sJson); 
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					sJson = jsonObject.getString("msg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 修改简历经历
	 * @param userId
	 * @param id
	 * @param pid
	 * @param type
	 * @param from
	 * @param to
	 * @param org
	 * @param major
	 * @param voucher
	 * @param desc
	 * @return
	 */
	public String editUserExp(String userId,String id,String pid,String type,String from,String to,String org,String major,String voucher,String desc){
		// Edits an existing resume entry identified by id and pid; the free-text fields are
		// encoded the same way as in SetUserExp, but the raw response is returned without
		// extracting "msg".
		String sParam = "userid="+userId+"&id="+id+"&pid="+pid+"&type="+type+"&from="+from+"&to="+to+"&org="+HttpUtil.urlEncode(org)+"&major="+HttpUtil.urlEncode(major)+"&voucher="+HttpUtil.urlEncode(voucher)+"&desc="+HttpUtil.urlEncode(desc); 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyresumeinfo.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 申请职位
	 * @param UserId
	 * @param JobId
	 * @return
	 */
	public String SetApplyJob(String UserId,String JobId){
		// Applies the user to a job and returns only the error code from the reply.
		String sParam = "userid="+UserId+"&jobid="+JobId; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"applyjob.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetApplyJobString(sJson);
	}
	/**
	 * Returns the "error" field as a string; null means the body was empty, was not JSON, or had
	 * no error field.
	 */
	private String GetApplyJobString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			try {
				JSONObject jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 修改名字
	 * @param UserId
	 * @param UserRealName
	 */
	public String SetUserRealName(String UserId,String UserRealName){
		// The real name is URL-encoded before sending; the raw response is returned.
		String sParam = "userid="+UserId+"&realname="+HttpUtil.urlEncode(UserRealName); 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyrealname.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	public String SetUserRealInfo(String UserId,String UserRealInfo){
		// The profile text is appended unencoded, unlike the real name in SetUserRealName, so the
		// caller must encode it.
		String sParam = "userid="+UserId+"&profile="+UserRealInfo; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyprofile.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return SetUserRealInfoString(sJson);
	}
	/**
	 * Returns the error code, or null when no usable JSON came back.
	 */
	private String SetUserRealInfoString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			try {
				JSONObject jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 修改QQ号
	 * @param UserId
	 * @param UserQQ
	 * @return
	 */
	public String SetUserQQ(String UserId,String UserQQ){
		// The QQ value is URL-encoded; the raw reply is returned as is.
		String sParam = "userid="+UserId+"&qq="+HttpUtil.urlEncode(UserQQ); 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyqq.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 修改email
	 * @param UserId
	 * @param UserEmail
	 * @return
	 */
	public String SetUserEmail(String UserId,String UserEmail){
		// The email is URL-encoded, since characters such as '+' or '@' would otherwise be read as
		// part of the query.
		String sParam = "userid="+UserId+"&email="+HttpUtil.urlEncode(UserEmail); 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyemail.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 修改教育经历的开始时间
	 * @param UserId
	 * @param start
	 * @return
	 */
	public String SetUserEduExpStartTime(String UserId,String start){
		// Sets the education start time; the value goes into the query unencoded.
		String sParam = "userid="+UserId+"&start="+start; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyestart.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * 修改教育经历的结束时间
	 * @param UserId
	 * @param endtime
	 * @return
	 */
	public String SetUserEduExpEndTime(String UserId,String endtime){
		// Sets the education end time, also unencoded; returns the raw reply.
		String sParam = "userid="+UserId+"&endtime="+endtime; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifyeendtime.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	
	/**
	 * 设置已读
	 * @param MessageId
	 * @param MessageType
	 * @return
	 */
	public String SetMessageIsRead(String MessageId,String MessageType){
		// Marks one message read, identified by id and type rather than by user.
		String sParam = "messageid="+MessageId+"&messagetype="+MessageType; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifymessageisread.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	public String SetUserMessage(String UserId,String MessageId,String CompanyId,String Content){
		// Only the content is URL-encoded; the raw reply is returned.
		String sParam = "userid="+UserId+"&companyid="+CompanyId+"&content="+HttpUtil.urlEncode(Content); 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"usermessage.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sJson;
	}
	/**
	 * Calls the same invite endpoint as SetInviteFriendId but reduces the reply to its error code.
	 */
	public String SetInviteFriendIds(String userId,String jobId,String friendId){
		String sParam = "userid="+userId+"&jobid="+jobId+"&friendid="+friendId; 
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"invitefriend.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return SetInviteFriendString(sJson);
	}
	/**
	 * Returns "error" from the reply, or null for an empty or unparseable body.
	 */
	private String SetInviteFriendString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			try {
				JSONObject jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/************************************************************************
	 *   注册
	 ************************************************************************/
	public String GetRegResult(String UserName,String Password,String RealName,String BirthDate,String PositionId,String CorpId){
		// Password and real name are URL-encoded; user name, birth date, position id and corp id
		// go in as given, so they must be query-safe.
		String sParam = "username="+UserName+"&password="+HttpUtil.urlEncode(Password)+"&realname="+HttpUtil.urlEncode(RealName)+"&birthdate="+BirthDate+"&positionId="+PositionId+"&corpid="+CorpId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"reg.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		// The parser returns the new user id on success and otherwise a fixed fallback string,
		// never null.
		return GetRegResultFromString(sJson);
	}
	/************************************************************************
	 *   登录
	 ************************************************************************/
	public LoginResultInfo GetLoginResult(String UserName,String PassWord){
		// The user name is sent unencoded while the password is encoded, so a user name with '&'
		// or '=' would split the query.
		String sParam = "username="+UserName+"&password="+HttpUtil.urlEncode(PassWord);
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"login.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Always yields a LoginResultInfo; a failed request or bad reply gives one whose login
		// flag was never set to true.
		return GetLoginResultFromString(sJson);
	}
	/************************************************************************
	 *   忘记密码
	 ************************************************************************/
	public int GetPassword(String UserName) {
		// Asks the service to start password recovery for the given user name.
		String sParam = "username="+UserName;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"forgetpassword.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The parser maps the reply to 1 for success and -1 for every other outcome.
		return GetForgetPassResultFromString(sJson);
	}
	/************************************************************************
	 *   获取职位信息
	 ************************************************************************/
	public HashMap<String, String> GetJobInfoData(String JobId,String UserId){
		// This endpoint takes the user id under the key user_id, unlike the userid used elsewhere.
		String sParam = "jobid="+JobId+"&user_id="+UserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getjobinfo.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns an empty map when the job could not be loaded; callers must handle missing keys.
		return GetJobInfoFromString(sJson);
	}
	/************************************************************************
	 *   申请职位列表
	 ************************************************************************/
	public ArrayList<HashMap<String, String>> GetApplyJobListData(String UserId,String Page){
		// Applied-job pages share the job-list parser, so each row has the same keys as
		// GetJobListData rows.
		String sParam = "userid="+UserId+"&page="+Page;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getapplyjoblist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetJobListFromString(sJson);
	}
	/************************************************************************
	 *   留言信息列表
	 ************************************************************************/
	public ArrayList<HashMap<String, String>> GetUserMessageData(String UserId,String Page){
		// Loads one page of company messages for the user.
		String sParam = "userid="+UserId+"&page="+Page;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getmessagelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Rows hold id, type, company name, read flag, content and time under string-resource
		// keys.
		return GetMessageListFromString(sJson);
	}
	/************************************************************************
	 *   Read Job List
	 ************************************************************************/
	public ArrayList<HashMap<String, String>> GetReadJobListData(String UserId,String Page){
		// Viewed-job pages reuse the same job-list parser as the search results.
		String sParam = "userid="+UserId+"&page="+Page;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getreadjoblist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetJobListFromString(sJson);
	}
	/**
	 * Searches jobs by area, position, salary and trade, and saves the first page's raw reply to a
	 * file on external storage.
	 */
	public ArrayList<HashMap<String, String>> GetJobListData(String AreaId,String PositionId,String SalaryId,String TradeId,String Page){
		String sParam = "areaid="+AreaId+"&positionid="+PositionId+"&salaryid="+SalaryId+"&tradeid="+TradeId+"&page="+Page;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getjoblist.php?"+sParam;
		String sJson = "";
		try {
			// If the request throws, control jumps to the outer catch before any file is written,
			// and the parser gets "".
			sJson = httpUtil.SyncGetData(RemoteDataUrl);
			File file = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_JOBLIST,"joblist.txt");
			// Only page "0" is saved, so the file always holds the newest first page. A
			// non-numeric Page throws NumberFormatException, which the outer catch absorbs; sJson
			// already holds the reply, so the list is still parsed and returned.
			if(Integer.parseInt(Page)==0){
				try {
					// Write failures are handled on their own so they never stop the reply from
					// being parsed.
					ToolsUtil.saveToFile(sJson, file, "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is parsed the same way whether or not it was saved.
		return GetJobListFromString(sJson);
	}
	/************************************************************************
	 *   简历相关函数
	 ************************************************************************/
	private ResumeInfo GetResumeResultFromString(String sJson){
		// Builds a ResumeInfo in four stages: personal fields from "userinfo", then work history,
		// images and education. Each stage has its own nested error code, and a non-success code
		// there skips only that stage.
		ResumeInfo result = new ResumeInfo();
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				String ErrCode = jo.getString("error");
				// Only a top-level success code leads on to the nested sections; otherwise the
				// empty ResumeInfo is returned.
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONObject userinfo = jo.getJSONObject("userinfo");
					ErrCode = userinfo.getString("error");
					// A non-success userinfo code leaves the personal fields at their defaults but
					// still lets the work, image and education sections load.
					if(ErrCode.equals(ConstUtil.SUCCESS)){
						JSONObject json = userinfo.getJSONObject("list");
						result.setDesc(ToolsUtil.formatNull(json.getString("imagedesc")));
						result.setRealName(ToolsUtil.formatNull(json.getString("realname")));
						result.setSex(ToolsUtil.formatNull(json.getString("sex")));
						result.setAge(ToolsUtil.formatNull(json.getString("birthday")));
						result.setHeight(ToolsUtil.formatNull(json.getString("height")));
						result.setLive_district(ToolsUtil.formatNull(json.getString("live_district")));
						result.setHomeTown(ToolsUtil.formatNull(json.getString("householdaddress")));
						result.setEducation(ToolsUtil.formatNull(json.getString("education_cn")));
						result.setMobile(ToolsUtil.formatNull(json.getString("mobile")));
						result.setMobile_audit(ToolsUtil.formatNull(json.getString("mobile_audit")));
						result.setJobStatus(ToolsUtil.formatNull(json.getString("job_status")));
						result.setDutyTime(ToolsUtil.formatNull(json.getString("dutytime")));
						result.setProfile(ToolsUtil.formatNull(json.getString("profile")));
						result.setSpecialty(ToolsUtil.formatNull(json.getString("specialty")));
						result.setEmail(ToolsUtil.formatNull(json.getString("email")));
						result.setQQ(ToolsUtil.formatNull(json.getString("qq")));
						result.setExpectJob(ToolsUtil.formatNull(json.getString("expectjobs")));
						result.setMemberType(ToolsUtil.formatNull(json.getString("talent")));
						result.setAvatar(ToolsUtil.formatNull(json.getString("avatars")));
						result.setExperience(ToolsUtil.formatNull(json.getString("experience_cn")));
						result.setAvatar(ToolsUtil.formatNull(json.getString("avatars")));
					}
					
					// getJSONObject throws when a section is absent, which abandons every later
					// section while keeping the fields already set on result.
					JSONObject resumework = jo.getJSONObject("resumework");
					ErrCode = resumework.getString("error");
					if(ErrCode.equals(ConstUtil.SUCCESS)){
						JSONArray jsonArr = resumework.getJSONArray("list");
						// Work entries are converted by GetWorkListFromJsonArray, which returns
						// what it could read if an entry is malformed.
						result.setResumeWorkList(GetWorkListFromJsonArray(jsonArr));
					}
					JSONObject imglist = jo.getJSONObject("imglist");
					ErrCode = imglist.getString("error");
					if(ErrCode.equals(ConstUtil.SUCCESS)){
						JSONArray jsonArr = imglist.getJSONArray("list");
						// Image entries come back as a plain list of URLs.
						result.setImgList(GetImgListFromJsonArray(jsonArr));
					}
					JSONObject resumeEdu = jo.getJSONObject("eduction");
					ErrCode = resumeEdu.getString("error");
					if(ErrCode.equals(ConstUtil.SUCCESS)){
						JSONArray jsonArr = resumeEdu.getJSONArray("list");
						// Education entries are converted by GetEduListFromJsonArray in the order
						// the service sent them.
						result.setResumeEduList(GetEduListFromJsonArray(jsonArr));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Converts each array element into a ResumeWorkInfo. A missing field stops the loop and
	 * returns the entries built before it, so the list may be shorter than the array.
	 */
	private List<ResumeWorkInfo> GetWorkListFromJsonArray(JSONArray jsonArr) {
		List<ResumeWorkInfo> result = new ArrayList<ResumeWorkInfo>();
		ResumeWorkInfo rwi;
		JSONObject jsonObject;
		try {
			for(int i=0;i<jsonArr.length();i++){
				rwi = new ResumeWorkInfo();
				jsonObject = jsonArr.getJSONObject(i);
				rwi.setCompanyName(jsonObject.getString("companyname"));
				rwi.setJobs(jsonObject.getString("jobs"));
				rwi.setCompanyProfile(jsonObject.getString("companyprofile"));
				rwi.setAchievements(jsonObject.getString("achievements"));
				rwi.setStartTime(jsonObject.getString("start"));
				rwi.setEndTime(jsonObject.getString("endtime"));
				result.add(rwi);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Converts each element into a ResumeEduInfo, reading school, degree, dates and speciality;
	 * like the work converter, it returns a partial list on a malformed entry.
	 */
	private List<ResumeEduInfo> GetEduListFromJsonArray(JSONArray jsonArr) {
		List<ResumeEduInfo> result = new ArrayList<ResumeEduInfo>();
		ResumeEduInfo rei;
		JSONObject jsonObject;
		try {
			for(int i=0;i<jsonArr.length();i++){
				rei = new ResumeEduInfo();
				jsonObject = jsonArr.getJSONObject(i);
				rei.setCollegeName(jsonObject.getString("school"));
				rei.setDegree(jsonObject.getString("education_cn"));
				rei.setEndTime(jsonObject.getString("endtime"));
				rei.setStartTime(jsonObject.getString("start"));
				rei.setSpeciality(jsonObject.getString("speciality"));
				result.add(rei);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Keeps only the "imgurl" of each element, in array order.
	 */
	private List<String> GetImgListFromJsonArray(JSONArray jsonArr) {
		List<String> result = new ArrayList<String>();
		JSONObject jsonObject;
		try {
			for(int i=0;i<jsonArr.length();i++){
				jsonObject = jsonArr.getJSONObject(i);
				result.add(jsonObject.getString("imgurl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}	
	/**
	 * Returns the "userid" field from a success reply and otherwise the preset value below, which
	 * also covers an empty body and bad JSON.
	 */
	private String GetRegResultFromString(String sJson) {

		String result = "10086";//无效id
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				String ErrCode = jo.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					result = jo.getString("userid");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Maps the reply to an int flag: 1 only for a success error code, -1 for empty, non-success or
	 * unparseable bodies.
	 */
	private int GetForgetPassResultFromString(String sJson) {
		int result = -1;
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				String ErrCode = jo.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					result = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Fills id, user name and real name from "userinfo" and sets the login flag only after all
	 * three were read. A missing field therefore leaves the flag unset, even though some fields
	 * may already be filled.
	 */
	private LoginResultInfo GetLoginResultFromString(String sJson) {

		LoginResultInfo lri = new LoginResultInfo();
		if(!sJson.equals("")){
			JSONObject result;
			try {
				result = JsonUtil.getJSONObject(sJson);
				String ErrCode = result.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONObject info = result.getJSONObject("userinfo");
					lri.setUserId(info.getString("uid"));
					lri.setUserName(info.getString("username"));
					lri.setRealName(info.getString("realname"));
					lri.setIsLogin(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lri;
	}

	/**
	 * Produces one flat map for a single job, with every field read from the top level of the
	 * reply. Because all keys come from string resources, a screen must use the same resource ids
	 * to read them back.
	 */
	private HashMap<String, String> GetJobInfoFromString(String sJson) {
		HashMap<String, String> result = new HashMap<String, String>();
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				// If any one field is missing, the catch leaves the map holding only the fields
				// put before it.
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					result.put(context.getString(R.string.s_JobInfo_JobId), jsonObject.getString("id"));
					result.put(context.getString(R.string.s_JobInfo_JobName), jsonObject.getString("jobs_name"));
					result.put(context.getString(R.string.s_JobInfo_CompanyName), jsonObject.getString("companyname"));
					result.put(context.getString(R.string.s_JobInfo_Area), jsonObject.getString("district_cn"));
					result.put(context.getString(R.string.s_JobInfo_Salary), jsonObject.getString("wage_cn"));
					result.put(context.getString(R.string.s_JobInfo_Number), jsonObject.getString("amount"));
					result.put(context.getString(R.string.s_JobInfo_Education), jsonObject.getString("education_cn"));
					result.put(context.getString(R.string.s_JobInfo_Experience), jsonObject.getString("experience_cn"));
					result.put(context.getString(R.string.s_JobInfo_JobContents), jsonObject.getString("JobContents"));
					result.put(context.getString(R.string.s_JobInfo_CompanyContents), jsonObject.getString("CompanyContents"));
					result.put(context.getString(R.string.s_JobInfo_Trade), jsonObject.getString("trade_cn"));
					result.put(context.getString(R.string.s_JobInfo_Nature), jsonObject.getString("nature_cn"));
					result.put(context.getString(R.string.s_JobInfo_Scale), jsonObject.getString("scale_cn"));
					result.put(context.getString(R.string.s_JobInfo_Audit), jsonObject.getString("audit"));
					result.put(context.getString(R.string.s_JobInfo_Address), jsonObject.getString("address"));
					result.put(context.getString(R.string.s_JobInfo_ContactName), jsonObject.getString("contact"));
					result.put(context.getString(R.string.s_JobInfo_ContactTel), jsonObject.getString("telephone"));
					result.put(context.getString(R.string.s_JobInfo_AddTime), jsonObject.getString("addtime"));
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Turns the message list into one map per message; an empty or failed reply gives an empty
	 * list.
	 */
	private ArrayList<HashMap<String, String>> GetMessageListFromString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_Message_Id), jsonObject1.getString("oid"));
						map.put(context.getString(R.string.s_Message_Type), jsonObject1.getString("type"));
						map.put(context.getString(R.string.s_Message_CompanyName), jsonObject1.getString("companyname"));
						map.put(context.getString(R.string.s_Message_IsRead), jsonObject1.getString("isread"));
						map.put(context.getString(R.string.s_Message_Content), jsonObject1.getString("notes"));
						map.put(context.getString(R.string.s_Message_Time), jsonObject1.getString("otime"));
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Parses an album listing. For the list type each row also gets the album's image count,
	 * itype, and the reply-wide otime copied into every row; other types yield only image, oid,
	 * album and description.
	 */
	private ArrayList<HashMap<String, String>> GetAlbumListFromString(String sJson,String type) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				// Both values are read before the error check, so a reply missing "otime" or
				// "profile" throws and yields an empty list even when the list itself is present.
				String otime = jsonObject.getString("otime");
				// CharMessageData.albumprofile is static, so it keeps the profile of the most
				// recent parsed album reply, whatever the error code was.
				CharMessageData.albumprofile = jsonObject.getString("profile");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_Album_image), jsonObject1.getString("imagefile"));
						map.put(context.getString(R.string.s_Album_oid), jsonObject1.getString("oid"));
						map.put(context.getString(R.string.s_Album), jsonObject1.getString("album"));
						// The count key is only present in list-type replies, which is why it is
						// read under this check and not for other album types.
						if(ConstUtil.ALBUMIMAGETYPE_LIST.equals(type)){
							map.put(context.getString(R.string.s_Album_count), jsonObject1.getString("cnt"));
						}
						map.put(context.getString(R.string.s_Album_desc), jsonObject1.getString("imagedesc"));
						if(ConstUtil.ALBUMIMAGETYPE_LIST.equals(type)){
							map.put("itype", jsonObject1.getString("itype"));
							// For list-type rows the single top-level otime is stored in each row,
							// so every row carries the same time.
							map.put(context.getString(R.string.s_otime),otime);
						}
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Unlike GetAlbumListFromString, this keeps each image's own "otime" and always reads the same
	 * five fields whatever the album type.
	 */
	private ArrayList<HashMap<String, String>> GetAlbumInfoFromString(String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_Album_oid), jsonObject1.getString("oid"));
						map.put(context.getString(R.string.s_Album), jsonObject1.getString("album"));
						map.put(context.getString(R.string.s_Album_image), jsonObject1.getString("imagefile"));
						map.put(context.getString(R.string.s_Album_desc), jsonObject1.getString("imagedesc"));
						map.put(context.getString(R.string.s_Album_otime), jsonObject1.getString("otime"));
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Public so callers can parse a saved joblist file with it as well as live replies. Each row
	 * holds id, name, company, area, salary and date.
	 */
	public ArrayList<HashMap<String, String>> GetJobListFromString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_Job_JobId), jsonObject1.getString("id"));
						map.put(context.getString(R.string.s_Job_JobName), jsonObject1.getString("jobs_name"));
						map.put(context.getString(R.string.s_Job_CompanyName), jsonObject1.getString("companyname"));
						map.put(context.getString(R.string.s_Job_Area), jsonObject1.getString("district_cn"));
						map.put(context.getString(R.string.s_Job_Salary), jsonObject1.getString("wage_cn"));
						map.put(context.getString(R.string.s_Job_AddDate), jsonObject1.getString("addtime"));
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Returns id/name pairs for positions; public like the job-list parser.
	 */
	public ArrayList<HashMap<String, String>> GetPositionListFromString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_Position_PositionID), jsonObject1.getString("positionid"));
						map.put(context.getString(R.string.s_Position_PositionName), jsonObject1.getString("positionname"));
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Builds the year choices for registration without any network call; each row uses the year as
	 * both id and display name.
	 */
	public ArrayList<HashMap<String, String>> GetBirthDateList() {
    	int YearNow = Calendar.getInstance().get(Calendar.YEAR);    	
    	// The loop runs from YearBegin down while the year stays above YearEnd, so it yields 37
    	// entries: current year minus 17 down to current year minus 53, newest first.
    	int YearBegin = YearNow - 17;
    	int YearEnd = YearNow - 54;
    	HashMap<String,String> map;
    	ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
    	for(int i=YearBegin;i>YearEnd;i--){
    		map = new HashMap<String, String>();
    		map.put(context.getString(R.string.s_Reg_BirthDateId), String.valueOf(i));
    		map.put(context.getString(R.string.s_Reg_BirthDateName), String.valueOf(i));
    		result.add(map);
    	}
		return result;
	}

    /**
     * Reads the whole stream as UTF-8 and returns it with each line ending in "\n", including the
     * last one, so "a\r\nb" becomes "a\nb\n". If reading fails partway, the text read up to that
     * point is returned.
     */
    public String  GetStringFromInputStream(InputStream in){
    	String encoding = "utf-8";
    	String Result = "";
		 String str ;
		 try{ 
			 BufferedReader reader = new BufferedReader(new InputStreamReader(in,encoding));	 
		 	 str = reader.readLine();		 	
			 while(str != null){
		 		Result += (str+"\n");
		 		str = reader.readLine();
		 	}
			reader.close();
		 }catch(Exception e){
		 	e.printStackTrace();
		 }
		 return Result;		 
    }
	/**
	 * 查找好友
	 * @param UserId
	 * @param type
	 * @param param
	 * @param PageNum
	 * @return
	 */
	public ArrayList<HashMap<String, String>> GetFriendFindData(String UserId,String type,String param,String PageNum){
		// The search value is appended unencoded, so a caller searching for text must encode it
		// first.
		String sParam = "userid="+UserId+"&type="+type+"&param="+param+"&pagenum="+PageNum;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendsearchresult.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetFriendFindFromString(sJson);
	}
	/**
	 * Rows carry uid, name, sex, birthday, district, avatar, time and jobs for each search result.
	 */
	private ArrayList<HashMap<String, String>> GetFriendFindFromString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_friendfind_uid),jsonObject1.getString("uid"));
						map.put(context.getString(R.string.s_friendfind_realname), jsonObject1.getString("realname"));
						map.put(context.getString(R.string.s_friendfind_sex), jsonObject1.getString("sex"));
						map.put(context.getString(R.string.s_friendfind_birthday), jsonObject1.getString("birthday"));
						map.put(context.getString(R.string.s_friendfind_live_district), jsonObject1.getString("live_district"));
						map.put(context.getString(R.string.s_friendfind_avatars), jsonObject1.getString("avatars"));
						map.put(context.getString(R.string.s_friendfind_otime), jsonObject1.getString("otime"));		
						map.put(context.getString(R.string.s_friendfind_jobs), jsonObject1.getString("jobs"));
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 添加好友
	 * @param UserId
	 * @param friendUserId
	 * @return
	 */
	public String SetUserAddFriend(String UserId,String friendUserId){
		// Sends a friend request and returns only the reply's error code, or null when nothing
		// usable came back.
		String sParam = "userid="+UserId+"&frienduserid="+friendUserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"addfriend.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return GetUserAddFriendString(sJson);
	}
	/**
	 * Returns "error", or null for an empty or unparseable reply.
	 */
	private String GetUserAddFriendString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return result;
	}
	/**
	 * 好友
	 * @param UserId
	 * @return
	 */
	public ArrayList<HashMap<String, String>> GetFriendManageData(String UserId){
		// Loads the friend list from the service every time; GetFriendManageDataFromLocal is the
		// cached variant.
		String sParam = "userid="+UserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getmyfriendslist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetFriendManageFromString(sJson);
	}
	/**
	 * Reads the user's friendlist file from external storage when it exists and calls the service
	 * only when it does not. The two paths differ: cached rows have no profile key and no "Json"
	 * entry.
	 */
	public ArrayList<HashMap<String, String>> GetFriendManageDataFromLocal(String UserId){
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		File list = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_FRIENDLIST,UserId+"friendlist.txt");
		if(list.exists()){
			String content = ToolsUtil.loadStringFromFile(list, "UTF-8");
			JSONArray jsonArr;
			try {
				// The cached text is not checked for a success code; it is read straight from its
				// "list" array.
				jsonArr = JsonUtil.getJSONObject(content).getJSONArray("list");
				for(int i=0;i<jsonArr.length();i++){
					JSONObject jsonObject1 = jsonArr.getJSONObject(i);
					HashMap<String,String> map = new HashMap<String, String>();
					map.put(context.getString(R.string.s_friendmanage_uid), jsonObject1.getString("uid"));
					map.put(context.getString(R.string.s_friendmanage_realname), jsonObject1.getString("realname"));
					map.put(context.getString(R.string.s_friendmanage_sex), jsonObject1.getString("sex"));
					map.put(context.getString(R.string.s_friendmanage_firstchar), jsonObject1.getString("firstchar"));
					map.put(context.getString(R.string.s_friendmanage_avatars), jsonObject1.getString("avatars"));
					result.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Network fallback; its first row carries the raw reply under "Json".
			result = GetFriendManageData(UserId);
		}
		return result;
	}
	/**
	 * Builds one row per friend, including the profile field that the cached path leaves out.
	 */
	private ArrayList<HashMap<String, String>> GetFriendManageFromString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_friendmanage_uid), jsonObject1.getString("uid"));
						map.put(context.getString(R.string.s_friendmanage_realname), jsonObject1.getString("realname"));
						map.put(context.getString(R.string.s_friendmanage_sex), jsonObject1.getString("sex"));
						map.put(context.getString(R.string.s_friendmanage_firstchar), jsonObject1.getString("firstchar"));
						map.put(context.getString(R.string.s_friendmanage_profile), jsonObject1.getString("profile"));
						map.put(context.getString(R.string.s_friendmanage_avatars), jsonObject1.getString("avatars"));
						// Only the first row gets the raw reply under "Json". This class never
						// writes the friendlist file that the local reader uses, so saving that
						// text is left to whoever gets the list.
						if(i==0){
							map.put("Json", sJson);
						}
						result.add(map);
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 删除好友
	 * @param UserId
	 * @param friendUserId
	 * @return
	 */
	public String SetUserDeleteFriend(String UserId,String friendUserId){
		// Removes a friend; the reply is reduced to its error code.
		String sParam = "userid="+UserId+"&frienduserid="+friendUserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"deletefriend.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return GetUserDeleteFriendString(sJson);
	}
	/**
	 * Returns the error code, or null on an empty or malformed body.
	 */
	private String GetUserDeleteFriendString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}	
	/**
	 *  消息管理
	 * @param UserId
	 * @param frienduserid
	 * @param sessionid
	 * @param PageNum
	 * @param mark
	 * @return
	 */
	public ArrayList<HashMap<String, String>> GetSendManageServiceData(String UserId, String frienduserid, String sessionid,
			String PageNum, String mark) {
		// Fetches a chat page with the same query as GetSendManageData, but parses it without
		// writing the cache file.
		String sParam = "userid="+UserId+"&frienduserid="+frienduserid+"&sessionid="+sessionid+"&pagenum="+PageNum+"&mark="+mark;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendmessagelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This parser updates the session id and both avatar paths in CharMessageData.
		return GetsendManageServiceFromString(sJson,UserId,frienduserid);
	} 
	
	/**
	 * Fetches a chat page and, on success, saves the raw reply as the pair's cache file before
	 * parsing.
	 */
	public ArrayList<HashMap<String, String>> GetSendManageData(String UserId, String frienduserid, String sessionid,
			String PageNum, String mark) {
		String sParam = "userid="+UserId+"&frienduserid="+frienduserid+"&sessionid="+sessionid+"&pagenum="+PageNum+"&mark="+mark;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendmessagelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The user and friend ids are passed on so the parser can name the cache file.
		return GetsendManageFromString(sJson,UserId,frienduserid);
	} 
	/**
	 * Fetches a further chat page; its parser updates only the session id, not the avatar paths or
	 * the cache file.
	 */
	public ArrayList<HashMap<String, String>> GetNextSendManageData(String UserId, String frienduserid, String sessionid,
			String PageNum, String mark) {
		String sParam = "userid="+UserId+"&frienduserid="+frienduserid+"&sessionid="+sessionid+"&pagenum="+PageNum+"&mark="+mark;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendmessagelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetNextsendManageFromString(sJson,UserId,frienduserid);
	} 
	/**
	 * Returns the cached chat for this user/friend pair when the file exists, ignoring sessionid,
	 * PageNum and mark, and otherwise falls back to GetSendManageData.
	 */
	public ArrayList<HashMap<String, String>> GetSendManageDataFromLocal(String UserId, String frienduserid, String sessionid,
			String PageNum, String mark) {
		ArrayList<HashMap<String, String>> result=new ArrayList<HashMap<String,String>>();
		// One file per pair, named by the user id, then the friend id, then "send.txt", the same
		// name GetsendManageFromString writes.
		File list = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_MESSAGECACHE,UserId+frienduserid+"send.txt");
		if(list.exists()){
			String content = ToolsUtil.loadStringFromFile(list, "UTF-8");
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(content);
				// Reading the cache resets the shared session id but not the avatar paths, which
				// keep whatever a previous network parse stored.
				CharMessageData.sessionid = jsonObject.getString("sessionid");
				JSONArray jsonArr = jsonObject.getJSONArray("list");
				for(int i=0;i<jsonArr.length();i++){
					JSONObject jsonObject1 = jsonArr.getJSONObject(i);
					HashMap<String,String> map = new HashMap<String, String>();
					map.put(context.getString(R.string.s_sendmessage_fromuid), jsonObject1.getString("fromuid"));
					map.put(context.getString(R.string.s_sendmessage_fromname), jsonObject1.getString("fromname"));
					map.put(context.getString(R.string.s_sendmessage_touid), jsonObject1.getString("touid"));
					map.put(context.getString(R.string.s_sendmessage_toname), jsonObject1.getString("toname"));
					map.put(context.getString(R.string.s_sendmessage_message), jsonObject1.getString("message"));
					map.put(context.getString(R.string.s_sendmessage_otime), jsonObject1.getString("otime"));
					result.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		} else {
			// The fallback writes the cache file on success, so the next local call is served from
			// disk.
			result = GetSendManageData(UserId, frienduserid, sessionid,PageNum, mark);
		}
		return result;
	} 
	
	/**
	 * On a success code this saves the raw reply, publishes the session id and both avatar paths
	 * through CharMessageData, sets ConstUtil.SENDMESSAGE, and builds one row per message.
	 */
	private ArrayList<HashMap<String, String>> GetsendManageFromString(String sJson,String userId,String frienduserid) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					// The file is written before the list is read, so even a reply whose list
					// fails to parse replaces the cached chat.
					File chartList = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_MESSAGECACHE,userId+frienduserid+"send.txt");
					try {
						ToolsUtil.saveToFile(sJson, chartList, "UTF-8");
					} catch (IOException e) {
						e.printStackTrace();
					}					
					// These static fields are overwritten on every successful page, so they
					// describe the most recently loaded conversation.
					CharMessageData.sessionid = jsonObject.getString("sessionid");
					CharMessageData.uavPath = jsonObject.getString("fromavatars");
					CharMessageData.favPath = jsonObject.getString("toavatars");
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
						// The flag is set before the loop, so a later malformed message still
						// leaves it true.
						ConstUtil.SENDMESSAGE = true;
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_sendmessage_fromuid), jsonObject1.getString("fromuid"));
						map.put(context.getString(R.string.s_sendmessage_fromname), jsonObject1.getString("fromname"));
						map.put(context.getString(R.string.s_sendmessage_touid), jsonObject1.getString("touid"));
						map.put(context.getString(R.string.s_sendmessage_toname), jsonObject1.getString("toname"));
						map.put(context.getString(R.string.s_sendmessage_message), jsonObject1.getString("message"));
						map.put(context.getString(R.string.s_sendmessage_otime), jsonObject1.getString("otime"));
						result.add(map);
					} 
					} else {
						 ConstUtil.SENDMESSAGE = false;
						 result = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Same row layout as GetsendManageFromString, but for paging: nothing is cached and the avatar
	 * paths are kept from the earlier load.
	 */
	private ArrayList<HashMap<String, String>> GetNextsendManageFromString(String sJson,String userId,String frienduserid) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					
					// Only the session id is refreshed here.
					CharMessageData.sessionid = jsonObject.getString("sessionid");
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
						ConstUtil.SENDMESSAGE = true;
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_sendmessage_fromuid), jsonObject1.getString("fromuid"));
						map.put(context.getString(R.string.s_sendmessage_fromname), jsonObject1.getString("fromname"));
						map.put(context.getString(R.string.s_sendmessage_touid), jsonObject1.getString("touid"));
						map.put(context.getString(R.string.s_sendmessage_toname), jsonObject1.getString("toname"));
						map.put(context.getString(R.string.s_sendmessage_message), jsonObject1.getString("message"));
						map.put(context.getString(R.string.s_sendmessage_otime), jsonObject1.getString("otime"));
						result.add(map);
					} 
					} else {
						 ConstUtil.SENDMESSAGE = false;
						 result = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Same as GetsendManageFromString except that nothing is written to disk; the shared session
	 * id and avatar paths are still updated.
	 */
	private ArrayList<HashMap<String, String>> GetsendManageServiceFromString(
			String sJson,String userId,String frienduserid) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					CharMessageData.sessionid = jsonObject.getString("sessionid");
					CharMessageData.uavPath = jsonObject.getString("fromavatars");
					CharMessageData.favPath = jsonObject.getString("toavatars");
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					ConstUtil.SENDMESSAGE = true;
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_sendmessage_fromuid), jsonObject1.getString("fromuid"));
						map.put(context.getString(R.string.s_sendmessage_fromname), jsonObject1.getString("fromname"));
						map.put(context.getString(R.string.s_sendmessage_touid), jsonObject1.getString("touid"));
						map.put(context.getString(R.string.s_sendmessage_toname), jsonObject1.getString("toname"));
						map.put(context.getString(R.string.s_sendmessage_message), jsonObject1.getString("message"));
						map.put(context.getString(R.string.s_sendmessage_otime), jsonObject1.getString("otime"));
						result.add(map);
					} 
					} else {
						 ConstUtil.SENDMESSAGE = false;
						 result = null;
					 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 聊天
	 * @param UserId
	 * @param frienduserid
	 * @param sessionid
	 * @param PageNum
	 * @param message
	 * @return
	 */
	public String GetSendManageChatData(String UserId,String frienduserid,String sessionid,String PageNum,String message){
		// The message text is appended unencoded, so the caller must pass an already query-safe
		// string.
		String sParam = "userid="+UserId+"&frienduserid="+frienduserid+"&sessionid="+sessionid+"&pagenum="+PageNum+"&message="+message;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"sendfriendmessage.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The reply is reduced to its error code, or null when nothing usable came back.
		return GetSendManageString(sJson);
	}
	
	/**
	 * Returns "error", or null for an empty or unparseable reply.
	 */
	private String GetSendManageString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 消息列表
	 * @param UserId
	 * @param PageNum
	 * @return
	 */

	public ArrayList<HashMap<String, String>> GetNewsManageData(String UserId,String PageNum){
		// Fetches one page of chat sessions.
		String sParam = "userid="+UserId+"&pagenum="+PageNum;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendsessionlist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Page "0" counts as the first page; only then may the parser overwrite the messagecache
		// file.
		return GetNewsManageFromString(sJson,UserId,"0".equals(PageNum));
	}
	/**
	 * Serves the first page from the user's messagecache file when it exists and asks the service
	 * otherwise.
	 */
	public ArrayList<HashMap<String, String>> GetNewsManageDataFromLocal(String UserId,String PageNum){
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		File list = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_MESSAGECACHE,UserId+"messagecache.txt");
		// The file keeps the first page only; a later page is asked for as when nothing is kept.
		if(list.exists() && "0".equals(PageNum)){
			String content = ToolsUtil.loadStringFromFile(list, "UTF-8");
			JSONArray jsonArr;
			try {
				// Like the other cached readers, this skips the error-code check and reads "list"
				// directly.
				jsonArr = JsonUtil.getJSONObject(content).getJSONArray("list");
				for(int i=0;i<jsonArr.length();i++){
					JSONObject jsonObject1 = jsonArr.getJSONObject(i);
					HashMap<String,String> map = new HashMap<String, String>();
					map.put(context.getString(R.string.s_newsmessage_sid), jsonObject1.getString("sid"));
					map.put(context.getString(R.string.s_newsmessage_fromid), jsonObject1.getString("fromuid"));
					map.put(context.getString(R.string.s_newsmessage_fromname), jsonObject1.getString("fromname"));
					map.put(context.getString(R.string.s_newsmessage_touid), jsonObject1.getString("touid"));
					map.put(context.getString(R.string.s_newsmessage_toname), jsonObject1.getString("toname"));
					map.put(context.getString(R.string.s_newsmessage_message), jsonObject1.getString("message"));
					map.put(context.getString(R.string.s_newsmessage_time), jsonObject1.getString("otime"));
					// The icon is the other party's avatar: if user 5 sent the last message,
					// fromuid equals 5 and toavatars is shown; otherwise fromavatars is.
					if(jsonObject1.getString("fromuid").equals(UserId)){
						map.put(context.getString(R.string.s_newsmessage_icon), jsonObject1.getString("toavatars"));
					} else {
						map.put(context.getString(R.string.s_newsmessage_icon), jsonObject1.getString("fromavatars"));
					}
					result.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// The fallback passes PageNum on, so only a page "0" reply will be saved to disk.
			result = GetNewsManageData(UserId, PageNum);
		}
		return result;
	}
	/**
	 * Builds one row per session with the same keys and icon choice as the cached reader, and
	 * attaches the raw reply to the first row under "Json".
	 */
	private ArrayList<HashMap<String, String>> GetNewsManageFromString(String sJson,String userId,boolean firstPage) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					File chartList = ToolsUtil.getExternalFile(ConstUtil.EXTERNAL_DIR_MESSAGECACHE,userId+"messagecache.txt");
					try {
						// The first page is kept for an offline start; a later (maybe empty) page must not replace it.
						if (firstPage) ToolsUtil.saveToFile(sJson, chartList, "UTF-8");
					} catch (IOException e) {
						e.printStackTrace();
					}
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_newsmessage_sid), jsonObject1.getString("sid"));
						map.put(context.getString(R.string.s_newsmessage_fromid), jsonObject1.getString("fromuid"));
						map.put(context.getString(R.string.s_newsmessage_fromname), jsonObject1.getString("fromname"));
						map.put(context.getString(R.string.s_newsmessage_touid), jsonObject1.getString("touid"));
						map.put(context.getString(R.string.s_newsmessage_toname), jsonObject1.getString("toname"));
						map.put(context.getString(R.string.s_newsmessage_message), jsonObject1.getString("message"));
						map.put(context.getString(R.string.s_newsmessage_time), jsonObject1.getString("otime"));
						// Only the first row carries the raw reply; an empty list therefore
						// carries none.
						if(i ==0){
							map.put("Json", sJson);
						}
						// userId decides the icon, so it must be the same id the service uses in
						// "fromuid".
						if(jsonObject1.getString("fromuid").equals(userId)){
							map.put(context.getString(R.string.s_newsmessage_icon), jsonObject1.getString("toavatars"));
						} else {
							map.put(context.getString(R.string.s_newsmessage_icon), jsonObject1.getString("fromavatars"));
						}
						result.add(map);
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 *  好友邀请
	 * @param UserId
	 * @param PageNum
	 * @return data
	 */
	public ArrayList<UserInviteInfo> GetFriendInviteData(String UserId,String PageNum){
		// Fetches one page of job invitations received from friends.
		String sParam = "userid="+UserId+"&pagenum="+PageNum;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendinvitelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetFriendInviteFromString(sJson);
	}
	/**
	 * Builds one UserInviteInfo per invite with job details, the invite's oid, and four parallel
	 * friend lists (avatars, names, ids, sexes) in matching order.
	 */
	private ArrayList<UserInviteInfo> GetFriendInviteFromString(String sJson) {
		ArrayList<UserInviteInfo> result = new ArrayList<UserInviteInfo>();
		UserInviteInfo userInvite;
		JSONObject jsonObject1;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						userInvite = new UserInviteInfo();
						// Fresh lists for every invite keep each entry's friends separate.
						List<String> urls = new ArrayList<String>();
						List<String> names = new ArrayList<String>();
						List<String> ids = new ArrayList<String>();	
						List<String> sexs = new ArrayList<String>();	
						jsonObject1 = jsonArr.getJSONObject(i);
						JSONObject json_job = jsonObject1.getJSONObject("jobinfo");
						userInvite.setArea(json_job.getString("district_cn"));
						userInvite.setCompany(json_job.getString("companyname"));
						userInvite.setDatatime(json_job.getString("addtime"));
						userInvite.setPosition(json_job.getString("jobs_name"));
						userInvite.setSalary(json_job.getString("wage_cn"));
						userInvite.setJobId(json_job.getString("id"));
						userInvite.setOid(json_job.getString("oid"));
						JSONArray jsonfriends = jsonObject1.getJSONArray("friends");
						for(int j=0;j<jsonfriends.length();j++){
							// The cast requires every friends element to be a JSON object;
							// anything else throws ClassCastException, which the JSONException
							// catch below does not handle.
							JSONObject friendsobj = (JSONObject) jsonfriends.get(j);
							urls.add(friendsobj.getString("avatars"));
							names.add(friendsobj.getString("realname"));
							ids.add(friendsobj.getString("uid"));
							sexs.add(friendsobj.getString("sex"));
						}
						userInvite.setSexs(sexs);
						userInvite.setIds(ids);
						userInvite.setUrls(urls);
						userInvite.setNames(names);
						result.add(userInvite);
					}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 *   删除邀请
	 * @param oid
	 */
	public String DeleteFriendInvite(String oid){
		// Deletes one invitation by oid and returns the raw reply.
		String sParam = "oid="+oid;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"deleteinvite.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sJson;
	}
	/**
	 * Deletes a chat session, or all sessions depending on DeleteAll; only the error code is
	 * returned.
	 */
	public String DeleteSession(String UserId,String session,String DeleteAll){
		String sParam = "userid="+UserId+"&sessionid="+session+"&deleteall="+DeleteAll;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"deletesession.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DeleteSessionString(sJson);
	}
	/**
	 * Returns "error", or null when the reply was empty or not JSON.
	 */
	private String DeleteSessionString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Uses the friend-search endpoint with only a user id and type, with no search value or page.
	 */
	public ArrayList<HashMap<String, String>> GetRecommendFriend(String UserId,String type) {
		String sParam = "userid="+UserId+"&type="+type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendsearchresult.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetRecommendFriendString(sJson);
	}

	/**
	 * Keeps only uid, district, avatar and jobs for each recommended user.
	 */
	private ArrayList<HashMap<String, String>> GetRecommendFriendString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_chatmain_uid), jsonObject1.getString("uid"));
						map.put(context.getString(R.string.s_chatmain_district), jsonObject1.getString("live_district"));
						map.put(context.getString(R.string.s_chatmain_avatars), jsonObject1.getString("avatars"));
						map.put(context.getString(R.string.s_chatmain_jobs), jsonObject1.getString("jobs"));
						result.add(map);						
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public ArrayList<HashMap<String, String>> GetFriendtrends(
			String UserId, String PageNum) {
		// Fetches one page of friends' activity.
		String sParam = "userid="+UserId+"&pagenum="+PageNum;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendhotinfo.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetFriendtrendsString(sJson);
	}

	/**
	 * Rows carry the poster, text, related friend id, avatar, name, time, image URL and oid under
	 * chat-screen resource keys.
	 */
	private ArrayList<HashMap<String, String>> GetFriendtrendsString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_chatmain_uid), jsonObject1.getString("uid"));
						map.put(context.getString(R.string.s_chatmain_info), jsonObject1.getString("info"));
						map.put(context.getString(R.string.s_chatmain_friendid), jsonObject1.getString("friend_uid"));
						map.put(context.getString(R.string.s_chatmain_avatars), jsonObject1.getString("avatars"));
						map.put(context.getString(R.string.s_chatmain_realname), jsonObject1.getString("realname"));
						map.put(context.getString(R.string.s_chatmain_otime), jsonObject1.getString("otime"));
						map.put(context.getString(R.string.s_chatmain_imgurl), jsonObject1.getString("imgurl"));
						map.put(context.getString(R.string.s_chatmain_oid), jsonObject1.getString("oid"));
						result.add(map);						
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	public String AmendPassword(String UserId,String newpwd) {
		// The new password is URL-encoded; the reply is reduced to its error code.
		String sParam = "userid="+UserId+"&newpwd="+HttpUtil.urlEncode(newpwd);
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"modifypwd.php?"+sParam;
		
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AmendPasswordString(sJson);
	}

	/**
	 * Shared by AmendPassword, SetUserHome and SetUserEducation: returns "error", or null for an
	 * empty or unparseable body.
	 */
	private String AmendPasswordString(String sJson) {
		String result = null;
		if(!sJson.equals("")){
			JSONObject jo;
			try {
				jo = JsonUtil.getJSONObject(sJson);
				result = jo.getString("error");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
/**
 * 获取好友id列表
 */
	public ArrayList<HashMap<String, String>> GetFriendIdList(String UserId) {
		// Fetches the ids of all the user's friends.
		String sParam = "userid="+UserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getfriendidlist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetFriendIdListString(sJson);
	}

	/**
	 * Each row holds a single key, the friend's uid.
	 */
	private ArrayList<HashMap<String, String>> GetFriendIdListString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_AlbumFriendResumExt_uid), jsonObject1.getString("friend_uid"));
						result.add(map);						
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 获取消息提醒列表
	 * @param UserId
	 * @return
	 */
	public ArrayList<HashMap<String, String>> GetFriendManageList(
			String UserId) {
		// Fetches, per sender, how many notices are waiting for the user.
		String sParam = "userid="+UserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getnoitcelist.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetFriendManageListString(sJson);
	}

	/**
	 * Rows pair a sender id with its count string; the count is not converted to a number.
	 */
	private ArrayList<HashMap<String, String>> GetFriendManageListString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_newsservice_fromid), jsonObject1.getString("fromuid"));
						map.put(context.getString(R.string.s_newsservice_cnt), jsonObject1.getString("cnt"));
						result.add(map);						
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Loads one kind of resume sub-entry; the type chooses what the service returns, and this
	 * parser expects work-style fields.
	 */
	public ArrayList<UserPersonal> GetPersonInfo(String UserId,String type) {
		String sParam = "userid="+UserId+"&type="+type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getresumesub.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetPersonInfoString(sJson);
	}

	/**
	 * The "list" value is an object, not an array. Each numbered key holds one entry, and the
	 * images of all entries sit together under "imagelist"; each entry keeps only the images whose
	 * album equals its id.
	 */
	private ArrayList<UserPersonal> GetPersonInfoString(String sJson) {
		ArrayList<UserPersonal> result = new ArrayList<UserPersonal>();
		UserPersonal userPersonal;
		if(!sJson.equals("")){
			JSONObject jsonObject1;
			try {
				jsonObject1 = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject1.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONObject listObject = jsonObject1.getJSONObject("list");
					if(listObject != null){
					// "list" holds numbered entries plus one "imagelist" entry
					for(int i=0;i<listObject.length()-1;i++){
						userPersonal = new UserPersonal();
						List<String> oids = new ArrayList<String>();
						List<String> imagefiles = new ArrayList<String>();
						List<String> otimes = new ArrayList<String>();
						// Entries are fetched by their index as a string, so keys must run "0",
						// "1", ... with no gaps. For example, {"0":..,"1":..,"imagelist":..} has
						// length 3 and the loop reads "0" and "1".
						JSONObject jsonAr = listObject.getJSONObject(String.valueOf(i));
						String id =jsonAr.getString("id");
						userPersonal.setId(id);
						userPersonal.setPid(jsonAr.getString("pid"));
						userPersonal.setStart(jsonAr.getString("start"));
						userPersonal.setEndtime(jsonAr.getString("endtime"));
						userPersonal.setCompanyname(jsonAr.getString("companyname"));
						userPersonal.setCompanyprofile(jsonAr.getString("companyprofile"));
						userPersonal.setJobs(jsonAr.getString("jobs"));
						// The image list is read and parsed again for every entry, although it is
						// the same for all of them.
						String imageList = listObject.getString("imagelist");
						// A JSON null value reads back as the text "null"; in that case the image
						// setters are never called for this entry.
						if(!imageList.equals("null")){
						// The array text is wrapped in an object so it can go through
						// JsonUtil.getJSONObject and then be read as an array.
						String imageListJson = "{imagelist:"+imageList+"}";					
						JSONObject imageListObject = JsonUtil.getJSONObject(imageListJson);
						JSONArray jsonarray = imageListObject.getJSONArray("imagelist");
						for(int z=0;z<jsonarray.length();z++){
							JSONObject imageobj = jsonarray.getJSONObject(z);
							// Linking works by id: an image belongs to this entry only when its
							// "album" value equals the entry's "id".
							if(id.equals(imageobj.get("album"))){
							oids.add(String.valueOf(imageobj.get("oid")));
							imagefiles.add(String.valueOf(imageobj.get("imagefile")));
							otimes.add(String.valueOf(imageobj.get("otime")));
							}
						}
						userPersonal.setOids(oids);
						userPersonal.setImagefiles(imagefiles);
						userPersonal.setOtimes(otimes);
						}
						result.add(userPersonal);
					}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return result;
	}

	/**
	 * Same request as GetPersonInfo, but the reply is read with education field names.
	 */
	public ArrayList<UserPersonal> GetPersonInfoTeach(String UserId, String type) {
		String sParam = "userid="+UserId+"&type="+type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getresumesub.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetPersonTeachString(sJson);
	}

	/**
	 * Same structure and image matching as GetPersonInfoString, but the fields are mapped into the
	 * work-style setters: school into companyname, speciality into companyprofile, major into
	 * jobs, plus the degree.
	 */
	private ArrayList<UserPersonal> GetPersonTeachString(String sJson) {
		ArrayList<UserPersonal> result = new ArrayList<UserPersonal>();
		UserPersonal userPersonal;
		if(!sJson.equals("")){
			JSONObject jsonObject1;
			try {
				jsonObject1 = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject1.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONObject listObject = jsonObject1.getJSONObject("list");
					if(listObject != null){
					for(int i=0;i<listObject.length()-1;i++){
						userPersonal = new UserPersonal();
						List<String> oids = new ArrayList<String>();
						List<String> imagefiles = new ArrayList<String>();
						List<String> otimes = new ArrayList<String>();
						JSONObject jsonAr = listObject.getJSONObject(String.valueOf(i));
						String id =jsonAr.getString("id");
						userPersonal.setId(id);
						userPersonal.setPid(jsonAr.getString("pid"));
						userPersonal.setStart(jsonAr.getString("start"));
						userPersonal.setEndtime(jsonAr.getString("endtime"));
						userPersonal.setCompanyname(jsonAr.getString("school"));
						userPersonal.setCompanyprofile(jsonAr.getString("speciality"));
						userPersonal.setJobs(jsonAr.getString("major"));
						userPersonal.setDegree(jsonAr.getString("education_cn"));
						String imageList = listObject.getString("imagelist");
						// Here the wrapper is built before the null check, but it is parsed only
						// when the list is not "null".
						String imageListJson = "{imagelist:"+imageList+"}";	
						if(!imageList.equals("null")){
						JSONObject imageListObject = JsonUtil.getJSONObject(imageListJson);
						JSONArray jsonarray = imageListObject.getJSONArray("imagelist");
						for(int z=0;z<jsonarray.length();z++){
							JSONObject imageobj = jsonarray.getJSONObject(z);
							if(id.equals(imageobj.get("album"))){
							oids.add(String.valueOf(imageobj.get("oid")));
							imagefiles.add(String.valueOf(imageobj.get("imagefile")));
							otimes.add(String.valueOf(imageobj.get("otime")));
							}
						}
						userPersonal.setOids(oids);
						userPersonal.setImagefiles(imagefiles);
						userPersonal.setOtimes(otimes);
						}
						result.add(userPersonal);
					}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return result;
	}

	/**
	 * Same request again, read with training field names.
	 */
	public ArrayList<UserPersonal> GetPersonInfoTrain(String UserId, String type) {
		String sParam = "userid="+UserId+"&type="+type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getresumesub.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetPersonTrainString(sJson);
	}

	/**
	 * Same structure as the other resume sub-entry parsers; agency, description, major and course
	 * are mapped into companyname, companyprofile, jobs and achievements.
	 */
	private ArrayList<UserPersonal> GetPersonTrainString(String sJson) {
		ArrayList<UserPersonal> result = new ArrayList<UserPersonal>();
		UserPersonal userPersonal;
		if(!sJson.equals("")){
			JSONObject jsonObject1;
			try {
				jsonObject1 = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject1.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONObject listObject = jsonObject1.getJSONObject("list");
					if(listObject != null){
					for(int i=0;i<listObject.length()-1;i++){
						userPersonal = new UserPersonal();
						List<String> oids = new ArrayList<String>();
						List<String> imagefiles = new ArrayList<String>();
						List<String> otimes = new ArrayList<String>();
						JSONObject jsonAr = listObject.getJSONObject(String.valueOf(i));
						String id =jsonAr.getString("id");
						userPersonal.setId(id);
						userPersonal.setPid(jsonAr.getString("pid"));
						userPersonal.setStart(jsonAr.getString("start"));
						userPersonal.setEndtime(jsonAr.getString("endtime"));
						userPersonal.setCompanyname(jsonAr.getString("agency"));
						userPersonal.setCompanyprofile(jsonAr.getString("description"));
						userPersonal.setJobs(jsonAr.getString("major"));
						userPersonal.setAchievements(jsonAr.getString("course"));
						String imageList = listObject.getString("imagelist");
						String imageListJson = "{imagelist:"+imageList+"}";
						if(!imageList.equals("null")){
						JSONObject imageListObject = JsonUtil.getJSONObject(imageListJson);
						JSONArray jsonarray = imageListObject.getJSONArray("imagelist");
						for(int z=0;z<jsonarray.length();z++){
							JSONObject imageobj = jsonarray.getJSONObject(z);
							if(id.equals(imageobj.get("album"))){
							oids.add(String.valueOf(imageobj.get("oid")));
							imagefiles.add(String.valueOf(imageobj.get("imagefile")));
							otimes.add(String.valueOf(imageobj.get("otime")));
							}
						}
						userPersonal.setOids(oids);
						userPersonal.setImagefiles(imagefiles);
						userPersonal.setOtimes(otimes);
						}
						result.add(userPersonal);
					}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return result;
	}

	/**
	 * Fetches certificate images; unlike the other sub-entry calls, the reply's "list" here is an
	 * array.
	 */
	public ArrayList<HashMap<String, String>> GetPersonInfocertificate(String UserId, String type) {
		String sParam = "userid="+UserId+"&type="+type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getresumesub.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetPersoncertificateString(sJson);
	}

	/**
	 * Each row holds just the image's oid and file name.
	 */
	private ArrayList<HashMap<String, String>> GetPersoncertificateString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_person_oid), jsonObject1.getString("oid"));
						map.put(context.getString(R.string.s_person_imagefile), jsonObject1.getString("imagefile"));
						result.add(map);
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Fetches other images with the same request shape as the certificate call.
	 */
	public ArrayList<HashMap<String, String>> GetPersonInfoOther(String UserId, String type) {
		String sParam = "userid="+UserId+"&type="+type;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getresumesub.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetPersonInfoOtherString(sJson);
	}

	/**
	 * The row layout matches the certificate parser, so both can feed the same display code.
	 */
	private ArrayList<HashMap<String, String>> GetPersonInfoOtherString(
			String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject1;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			JSONObject jsonObject;
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					JSONArray jsonArr = jsonObject.getJSONArray("list");
					if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						jsonObject1 = jsonArr.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_person_oid), jsonObject1.getString("oid"));
						map.put(context.getString(R.string.s_person_imagefile), jsonObject1.getString("imagefile"));
						result.add(map);
					} 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Fetches the user's summary counts.
	 */
	public ArrayList<HashMap<String, String>> GetStaticData(String UserId){
		String sParam = "userid="+UserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getstatic.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetStaticDataString(sJson);
		
	}

	/**
	 * Returns a list holding at most one map: total pictures, completion value, other pictures and
	 * certificate pictures.
	 */
	private ArrayList<HashMap<String, String>> GetStaticDataString(String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject;
		JSONObject listObject;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					listObject = jsonObject.getJSONObject("list");
					if(listObject != null){
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_person_picnum), listObject.getString("allpicnum"));
						map.put(context.getString(R.string.s_person_value), listObject.getString("complete_value"));
						map.put(context.getString(R.string.s_person_other), listObject.getString("otherpicnum"));
						map.put(context.getString(R.string.s_person_cert), listObject.getString("certpicnum"));
						result.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Uses the same endpoint as GetStaticData but reads different fields from it.
	 */
	public ArrayList<HashMap<String, String>> GetSettingData(String UserId) {
		String sParam = "userid="+UserId;
		String RemoteDataUrl = verUtil.getVerInfo().getServiceurl()+"getstatic.php?"+sParam;
		String sJson = "";
		try {
			sJson = httpUtil.SyncGetData(RemoteDataUrl);			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GetSettingDataString(sJson);
	}

	/**
	 * visitjobnum and applyjobnum are stored under the picnum and value resource keys, so readers
	 * must use those two keys to get the visited and applied job counts.
	 */
	private ArrayList<HashMap<String, String>> GetSettingDataString(String sJson) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		JSONObject jsonObject;
		JSONObject listObject;
		HashMap<String,String> map;
		if(!sJson.equals("")){
			try {
				jsonObject = JsonUtil.getJSONObject(sJson);
				String ErrCode = jsonObject.getString("error");
				if(ErrCode.equals(ConstUtil.SUCCESS)){
					listObject = jsonObject.getJSONObject("list");
					if(listObject != null){
						map = new HashMap<String, String>();
						map.put(context.getString(R.string.s_person_picnum), listObject.getString("visitjobnum"));
						map.put(context.getString(R.string.s_person_value), listObject.getString("applyjobnum"));
						result.add(map);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * Exposes the version helper built in the constructor, so other code uses the same URLs as
	 * this class.
	 */
	public VerUtil getVerUtil() {
		return verUtil;
	}
	/**
	 * Exposes the shared HttpUtil instance, for example for requests this class has no method for.
	 */
	public HttpUtil getHttpUtil() {
		return httpUtil;
	}
}
