package cn.com.talvevo.mctk.auth.netConfig;

import cn.com.talvevo.mctk.auth.pojo.AuthFirstResult;
import cn.com.talvevo.mctk.auth.pojo.IAMAskInfo;
import cn.com.talvevo.mctk.auth.pojo.IAMAuthResponse;
import cn.com.talvevo.mctk.auth.pojo.MobileAppListResponse;

import com.google.gson.Gson;

/**
 * Maps IAM JSON replies onto their pojo types with Gson. Fields absent from the JSON keep their
 * defaults. Malformed JSON makes Gson throw, and null or empty input returns null.
 */
public class IAMResponseParse
{
    public static IAMAskInfo getAskResponse(String str){
    	Gson gson = new Gson();
    	IAMAskInfo askInfo = gson.fromJson(str, IAMAskInfo.class);
    	return askInfo;
    }
    
    public static IAMAuthResponse getIAMAuthResponse(String str){
    	Gson gson = new Gson();
    	IAMAuthResponse authResponse = gson.fromJson(str, IAMAuthResponse.class);
    	return authResponse;
    }
    public static AuthFirstResult getFirstAuthResponse(String str){
    	Gson gson = new Gson();
    	AuthFirstResult authResponse = gson.fromJson(str, AuthFirstResult.class);
    	return authResponse;
    }
    
    public static MobileAppListResponse getMobileAppResponse(String str){
    	Gson gson = new Gson();
    	MobileAppListResponse mobileAppResponse = gson.fromJson(str, MobileAppListResponse.class);
    	return mobileAppResponse;
    }   
}
