/*
 * Turns UTF-8 XML replies from an application gateway into AskInfo, AuthResult and PKIInfo
 * objects. Each public method builds its own SimpleDOMParser tree and walks the root's direct
 * children, matching tag names case-insensitively. getAskInfo hands each authplugins child to
 * setPlugin, which Base64-decodes a nested pluginconfig document and passes its children to
 * setOriginal. parseAuthXml fills token values through jit_settings and setGwAddr, and builds
 * AppInfo objects from applist through setApplication, setAppAttributes and setAppAddress, while
 * parseOAuthXml reads a flat reply. The methods share no state, and each public one returns null
 * when the parser gives no root.
 */
package cn.com.talvevo.mctk.auth.netConfig;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.pojo.AppInfo;
import cn.com.talvevo.mctk.auth.pojo.AskInfo;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.CertPlugin;
import cn.com.talvevo.mctk.auth.pojo.IpAddress;
import cn.com.talvevo.mctk.auth.pojo.PKIInfo;
import cn.com.talvevo.mctk.auth.pojo.PortScope;
import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;
import cn.com.talvevo.mctk.common.util.CommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GwReponseParse
{
    /**
     * Returns null when there is no root and throws when the root's children array is null. Each
     * tag test stands on its own, so a repeated tag overwrites the value set by an earlier one.
     */
    public static AskInfo getAskInfo(byte[] resultBytes) throws Exception {
    	AskInfo askInfo = null;
    	InputStream inputStream = new ByteArrayInputStream(resultBytes);
    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); 
    	BufferedReader reader = new BufferedReader(inputStreamReader);
    	SimpleDOMParser parser = new SimpleDOMParser();
   		SimpleElement root = parser.parse(reader);
   		
    	if(root!=null){
    		askInfo = new AskInfo();
    		Object[] childReplyElements = root.getChildElements();
  		
    		if(childReplyElements==null) throw new Exception("xml content is null");
  			for (int i = 0; i < childReplyElements.length; i++) {
  				SimpleElement element = (SimpleElement) childReplyElements[i];
  				//获取信息：版本信息
  				if(element.getTagName().equalsIgnoreCase("version")){
  					askInfo.setVersion(element.getText());
  				}
  				//获取信息：应用网关名称
  				if(element.getTagName().equalsIgnoreCase("gateway_name")){
  					askInfo.setGateway_name(element.getText());
  				}
  				//获取信息：响应结果
  				if(element.getTagName().equalsIgnoreCase("result")){
  					String atrr = element.getAttribute("errorcode");
  					askInfo.setErrorcode(atrr);
  					// A message is read only for an errorcode other than the exact string "0", and
  					// only from the text of result's first child; further children are ignored.
  					if(!"0".equals(atrr) && element.getChildElements().length>0){
  						SimpleElement e = (SimpleElement)element.getChildElements()[0];
  						String errormsg = e.getText();
  						askInfo.setErrormsg(errormsg);
  					}
  				} 
  				//获取信息：authplugins
  				if(element.getTagName().equalsIgnoreCase("authplugins")){
  				  Object[] plugins = element.getChildElements();
  				  for(int j=0;j<plugins.length;j++) {
  					  // Every authplugins child goes to setPlugin, which skips the ones that are
  					  // not plugin elements with authmode "2".
  					  setPlugin((SimpleElement)plugins[j], askInfo);
  				  }
  				}
  			}
    	}
    	
    	return askInfo;
    }
    
    //authplugins处理方式
    private static void setPlugin(SimpleElement element,AskInfo askInfo) throws IOException{
		// Only plugins with authmode "2" are kept. Each kept plugin replaces askInfo's certplugin,
		// so with two such plugins the second one wins; a plugin with authmode "1" leaves askInfo
		// untouched.
		if(element.getTagName().equalsIgnoreCase("plugin") && "2".equals(element.getAttribute("authmode"))){
			CertPlugin certPlugin = new CertPlugin();
			certPlugin.setAuthmode(element.getAttribute("authmode"));
			certPlugin.setTypeid(element.getAttribute("typeid"));
			
			Object[] list = element.getChildElements();
			if(!CommonUtil.isEmpty(list)){
				for(int i=0;i<list.length;i++){
					SimpleElement e = (SimpleElement)list[i];
					if(e.getTagName().equalsIgnoreCase("pluginconfig")){
						// The pluginconfig text is Base64 of another XML document, which is
						// decoded and parsed as UTF-8. A missing root yields null children, which
						// setOriginal treats like an empty list.
						byte[] bytes = Base64.decode(e.getText());
						InputStream inputStream = new ByteArrayInputStream(bytes);
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); 
						BufferedReader reader = new BufferedReader(inputStreamReader);
				    	SimpleDOMParser parser = new SimpleDOMParser();
				   		SimpleElement root = parser.parse(reader);
				   		Object[] children = root == null ? null : root.getChildElements();
				   		setOriginal(children,certPlugin);
					}
				}
			}
			
			askInfo.setCertplugin(certPlugin);
		}
		
	}
    //pluginconfig解密后字符处理方式
    private static void setOriginal(Object[] ele,CertPlugin certPlugin){
    	// Reads the val attribute of each original element found under any settings element; with
    	// several of them the last one seen is kept.
    	if(CommonUtil.isEmpty(ele)) return;
		for(int i=0;i<ele.length;i++){
			SimpleElement e = (SimpleElement)ele[i];
			if(e.getTagName().equalsIgnoreCase("settings")){
				Object[] settings = e.getChildElements();
				
				if(CommonUtil.isEmpty(settings)) continue;
				for(int j=0;j<settings.length;j++){
					SimpleElement set = (SimpleElement)settings[j];
					if(set.getTagName().equalsIgnoreCase("original")){
						certPlugin.setOriginal(set.getAttribute("val"));
					}
				}
			}
		}
	}
    //解析鉴权返回的应用信息
    public static AuthResult parseAuthXml(byte[] resultBytes) throws Exception {
    	// Same contract as getAskInfo: null without a root, an exception when the root's children
    	// array is null, and a later matching tag overwrites an earlier one.
    	AuthResult authResult = null;
    	InputStream inputStream = new ByteArrayInputStream(resultBytes);
    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); 
    	BufferedReader reader = new BufferedReader(inputStreamReader);
    	SimpleDOMParser parser = new SimpleDOMParser();
   		SimpleElement root = parser.parse(reader);
    	if(root!=null){
    		authResult = new AuthResult();
  		
  			Object[] childReplyElements = root.getChildElements();
  		
  			if(childReplyElements==null) throw new Exception("xml content is null");
  			for (int i = 0; i < childReplyElements.length; i++) {
  				SimpleElement element = (SimpleElement) childReplyElements[i];
  				//获取密态信息：响应结果
  				if(element.getTagName().equalsIgnoreCase("result")){
  					String atrr = element.getAttribute("errorcode");
  					authResult.setErrorcode(atrr);
  					if(!"0".equals(atrr) && element.getChildElements().length>0){
  						SimpleElement e = (SimpleElement)element.getChildElements()[0];
  						String errormsg = e.getText();
  						authResult.setErrormsg(errormsg);
  					}
  				} 
  				//获取密态信息：jit_settings
  				if(element.getTagName().equalsIgnoreCase("jit_settings")){
  				  Object[] list = element.getChildElements();
  				  for(int j=0;j<list.length;j++) {
  					  SimpleElement ele = (SimpleElement)list[j];
  					  // setGwAddr runs for every jit_settings child but acts only on gateway_addr,
  					  // so it does not disturb the token, key and user checks that follow.
  					  setGwAddr(ele,authResult);
  					  if(ele.getTagName().equalsIgnoreCase("token")){
						  authResult.setToken(ele.getAttribute("val"));
					  }
  					  if(ele.getTagName().equalsIgnoreCase("enckey")){
						  authResult.setEnckey(ele.getAttribute("val"));
					  }
  					  if(ele.getTagName().equalsIgnoreCase("otpseed")){
						  authResult.setOtpseed(ele.getAttribute("val"));
					  }
  					  if(ele.getTagName().equalsIgnoreCase("userid")){
						  authResult.setUserid(ele.getAttribute("val"));
					  }
  					  if(ele.getTagName().equalsIgnoreCase("tokenTTL")){
						  authResult.setTokenTTL(ele.getAttribute("val"));
					  }
					  if(ele.getTagName().equalsIgnoreCase("userAttr")){
						  authResult.setUserAttr(ele.getAttribute("val"));
					  }
					}
  				  }
  				//解析applist
				  if(element.getTagName().equalsIgnoreCase("applist")){
					  //应用信息列表:应用城市IP端口列表
					  Object[] apps = element.getChildElements();
					  // The array is sized by all applist children, not only application ones. For
					  // example, three children with one non-application tag still give three
					  // entries, one of them an AppInfo with nothing set.
					  AppInfo[] appInfos = new AppInfo[apps.length];
				      for(int j=0;j<apps.length;j++) {
				    	 appInfos[j] = new AppInfo();
				    	 SimpleElement app = ((SimpleElement)apps[j]);
				    	 if(app.getTagName().equalsIgnoreCase("application")){
				    		 setApplication(appInfos[j],app);
				    	 }
				      }
				      authResult.setAppinfos(appInfos);
				    }
  			}
    	}
    	
    	return authResult;
    }
    
    //解析byte数组，获取authCode、tokenId
    public static AuthResult parseOAuthXml(byte[] resultBytes) throws Exception {
    	// Reads a flat reply whose children carry the return code, message, authorization code and
    	// token id as element text.
    	AuthResult authResult = null;
    	InputStream inputStream = new ByteArrayInputStream(resultBytes);
    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); 
    	BufferedReader reader = new BufferedReader(inputStreamReader);
    	SimpleDOMParser parser = new SimpleDOMParser();
   		SimpleElement root = parser.parse(reader);
    	if(root!=null){
    		authResult = new AuthResult();
  		
  			Object[] childReplyElements = root.getChildElements();
  		
  			if(childReplyElements==null) throw new Exception("xml content is null");
  			for (int i = 0; i < childReplyElements.length; i++) {
  				SimpleElement element = (SimpleElement) childReplyElements[i];
  				//获取密态信息：响应结果
  				if(element.getTagName().equalsIgnoreCase("returnCode")){
  					// Success is signalled by "00000000" and is stored as "0", so callers can test
  					// the same code as the other parsers here; any other text is stored unchanged.
  					if(element.getText().equals("00000000")){
  						authResult.setErrorcode("0");
  					}else{
  						authResult.setErrorcode(element.getText());
  					}
  				} 
  				if(element.getTagName().equalsIgnoreCase("returnMessage")){
  					authResult.setErrormsg(element.getText());
  				} 
  				if(element.getTagName().equalsIgnoreCase("authorizationCode")){
  					// The authorization code and token are kept only if errorcode is already "0",
  					// so returnCode must come before them in the document; if they come first,
  					// they are dropped.
  					if("0".equals(authResult.getErrorcode()))
  					authResult.setAuthorizationCode(element.getText());
  				} 
  				if(element.getTagName().equalsIgnoreCase("tokenId")){
  					if("0".equals(authResult.getErrorcode()))
  					authResult.setToken(element.getText());
  				} 
  			}
    	}
    	
    	return authResult;
    }
    //处理单点登陆网关IP端口
    private static void setGwAddr(SimpleElement ele,AuthResult authResult){
    	//<gateway_addr><proxyport port = ''/></gateway_addr>
    	if(ele.getTagName().equalsIgnoreCase("gateway_addr")){
			  Object[] result = ele.getChildElements();
			  // Only proxyport children count, and with several of them the last port attribute
			  // wins.
			  for(int j=0;j<result.length;j++) {
				  SimpleElement e = (SimpleElement)result[j];
				  if(e.getTagName().equalsIgnoreCase("proxyport")){
					  authResult.setProxyPort(e.getAttribute("port"));
				  }
			  }
			}
    }
  //处理应用属性
    private static void setApplication(AppInfo appInfo,SimpleElement app){
    	// Copies seven attributes straight from the application element, then handles its
    	// attributes and appaddress children.
    	appInfo.setAppname(app.getAttribute("appname"));
		  appInfo.setAppflag(app.getAttribute("appflag"));
		  appInfo.setAlias(app.getAttribute("alias"));
	      appInfo.setUrl(app.getAttribute("url"));
	      appInfo.setAccess_type(app.getAttribute("access_type"));
	      appInfo.setTrans_mode(app.getAttribute("trans_mode"));
	      appInfo.setProtocol_type(app.getAttribute("protocol_type"));

	      Object[] result = app.getChildElements();
	      for(int j=0;j<result.length;j++) {
	    	 SimpleElement e = (SimpleElement)result[j];
	    	 if(e.getTagName().equalsIgnoreCase("attributes")){
	    		 setAppAttributes(appInfo,e.getText());
	    	 }
	    	 if(e.getTagName().equalsIgnoreCase("appaddress")){
	    		 setAppAddress(appInfo,e);
	    	 }
	      } 
    }
  //处理应用属性参数值
    private static void setAppAttributes(AppInfo appInfo,String attribute){
    	// The raw Base64 text is kept as is. The decoded bytes become a String in the platform
    	// default charset and are split into CRLF lines, then on ":". Only the first two pieces
    	// are kept, so "host:a:b" maps host to "a". Both "key" and "key:" map key to "", because
    	// split drops trailing empty pieces. A repeated key overwrites the earlier one.
    	appInfo.setAttributes(attribute);
    	if(!CommonUtil.isEmpty(attribute)){
    		String attribute_str = new String(Base64.decode(attribute));
    		String[] params = attribute_str.split("\r\n");
        	for(String par:params){
        		String[] param = par.split(":");
        		if(param.length>1){
        			appInfo.getAttributeMap().put(param[0], param[1]);
        		}else{
        			appInfo.getAttributeMap().put(param[0],"");
        		}
        		
        	}
    	}
    	
    }
  //处理应用地址
    private static void setAppAddress(AppInfo result,SimpleElement e){
    	// ip children become IpAddress entries and port children of tcpports become PortScope
    	// ranges. They are appended to the lists returned by getAppAddress, so a second appaddress
    	// element adds to the entries rather than replacing them.
    	Object[] result1 = e.getChildElements();
    	//应用地址列表
    	for(int j=0;j<result1.length;j++) {
   	   		SimpleElement element = (SimpleElement)result1[j];
   	   		if(element.getTagName().equalsIgnoreCase("ip")){
   	   			IpAddress address = new IpAddress();
   	   			address.setStartAddre(element.getAttribute("start"));
   	   			address.setEndAddre(element.getAttribute("end"));
   	   			address.setIsdomain(element.getAttribute("isdomain"));
   	   			address.setRealip(element.getAttribute("realip"));
   	   			result.getAppAddress().getIpList().add(address);
   	   		}
   	   		if(element.getTagName().equalsIgnoreCase("tcpports")){
	   	   		Object[] ports = element.getChildElements();
	   	   		for(int k=0;k<ports.length;k++) {
	   	   			SimpleElement port = (SimpleElement)ports[k];
	   	   			if(port.getTagName().equalsIgnoreCase("port")){
				   	   	PortScope portScope = new PortScope();
				   	   	portScope.setStartPort(port.getAttribute("start"));
				   	   	portScope.setEndPort(port.getAttribute("end"));
				   	   	result.getAppAddress().getTcpPorts().add(portScope);
	   	   			}
	   	   		}
	   	   	}    	   		
    	}
    }
    
    
    /**
     * Unlike the other parsers, the error message here is the result element's own text. Any
     * errorcode other than "0" stops the loop with break, so a cert_download placed after a failed
     * result is never read, while elements before it stay set.
     */
    public static PKIInfo getPKIInfo(byte[] resultBytes) throws Exception {
    	PKIInfo pkiInfo = null;
    	InputStream inputStream = new ByteArrayInputStream(resultBytes);
    	InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8"); 
    	BufferedReader reader = new BufferedReader(inputStreamReader);
    	SimpleDOMParser parser = new SimpleDOMParser();
   		SimpleElement root = parser.parse(reader);
   		
    	if(root!=null){
    		pkiInfo = new PKIInfo();
    		Object[] childReplyElements = root.getChildElements();
  		
    		if(childReplyElements==null) throw new Exception("xml content is null");
  			for (int i = 0; i < childReplyElements.length; i++) {
  				SimpleElement element = (SimpleElement) childReplyElements[i];
  				//获取信息：应用网关pki版本信息
  				if(element.getTagName().equalsIgnoreCase("version")){
  					pkiInfo.setVersion(element.getText());
  				}
  				//获取信息：响应结果
  				if(element.getTagName().equalsIgnoreCase("result")){
  					pkiInfo.setErrorcode(element.getAttribute("errorcode"));
  					pkiInfo.setErrormsg(element.getText());
  					if(!"0".equals(pkiInfo.getErrorcode())){
  						break;
  					}
  				} 
  				//获取信息：pki下载安装包地址
  				if(element.getTagName().equalsIgnoreCase("cert_download")){
  					pkiInfo.setAddress(element.getAttribute("address"));
  					pkiInfo.setPort(element.getAttribute("port"));
  				}
  			}
    	}
    	
    	return pkiInfo;
    }
}
