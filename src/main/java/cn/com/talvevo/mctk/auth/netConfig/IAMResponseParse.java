/*
 * Maps JSON reply strings onto four IAM response types with Gson, creating a new Gson on each
 * call. The methods share no state, and each result is only as complete as Gson's field mapping
 * for its target class allows.
 */
package cn.com.talvevo.mctk.auth.netConfig;

import cn.com.talvevo.mctk.auth.pojo.AuthFirstResult;
import cn.com.talvevo.mctk.auth.pojo.IAMAskInfo;
import cn.com.talvevo.mctk.auth.pojo.IAMAuthResponse;
import cn.com.talvevo.mctk.auth.pojo.MobileAppListResponse;

import com.google.gson.Gson;

public class IAMResponseParse
{
    public static IAMAskInfo getAskResponse(String str){
    	Gson gson = new Gson();
    	return gson.fromJson(str, IAMAskInfo.class);
    }
    
    public static IAMAuthResponse getIAMAuthResponse(String str){
    	Gson gson = new Gson();
    	return gson.fromJson(str, IAMAuthResponse.class);
    }
    public static AuthFirstResult getFirstAuthResponse(String str){
    	Gson gson = new Gson();
    	return gson.fromJson(str, AuthFirstResult.class);
    }
    
    public static MobileAppListResponse getMobileAppResponse(String str){
    	Gson gson = new Gson();
    	return gson.fromJson(str, MobileAppListResponse.class);
    }   
}
