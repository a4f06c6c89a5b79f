/*
 * Parses a UTF-8 XML authentication reply into an AuthResult. parseAuthXml walks the root's
 * children and reads result for the error code and message, and jit_settings for token values and,
 * through setGwAddr, the proxy port. It turns applist into AppInfo objects with setApplication,
 * which hands Base64 key:value lines to setAppAttributes and IP and TCP port ranges to
 * setAppAddress. No state is shared between calls.
 */
package cn.com.talvevo.mctk.auth.netConfig;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.mctk.auth.pojo.AppInfo;
import cn.com.talvevo.mctk.auth.pojo.AuthResult;
import cn.com.talvevo.mctk.auth.pojo.IpAddress;
import cn.com.talvevo.mctk.auth.pojo.PortScope;
import cn.com.talvevo.mctk.common.pojo.SimpleElement;
import cn.com.talvevo.mctk.common.util.parse.SimpleDOMParser;
import cn.com.talvevo.mctk.common.util.CommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XMLResponseParse
{
    /**
     * Returns null when the parser yields no root and throws when the root's children array is
     * null. Tags are tested independently, so a repeated tag overwrites the earlier value.
     */
    public static AuthResult parseAuthXml(byte[] resultBytes) throws Exception {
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
  					// Only an errorcode other than the exact string "0" reads a message, and only
  					// from the first child of result.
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
  					  // Called for every jit_settings child; it acts only on gateway_addr, so it
  					  // can run before the other tag checks.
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
					  // Sized by all applist children, so each non-application child leaves an
					  // AppInfo with no fields set in its slot.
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
    
    //处理单点登陆网关IP端口
    private static void setGwAddr(SimpleElement ele,AuthResult authResult){
    	//<gateway_addr><proxyport port = ''/></gateway_addr>
    	if(ele.getTagName().equalsIgnoreCase("gateway_addr")){
			  Object[] result = ele.getChildElements();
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
    	// Seven attributes are copied first; the attributes and appaddress children are handled
    	// afterwards, in document order.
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
    	appInfo.setAttributes(attribute);
    	if(!CommonUtil.isEmpty(attribute)){
    		// Decoded with the platform default charset and split on CRLF, so lines ending in a
    		// bare LF stay joined into a single entry.
    		String attribute_str = new String(Base64.decode(attribute));
    		String[] params = attribute_str.split("\r\n");
        	for(String par:params){
        		// Only the first two ":" pieces are used, so "a:b:c" maps a to "b", and "a" or
        		// "a:" maps a to "". A repeated key keeps its last value.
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
    	// Adds IpAddress entries for ip children and PortScope entries for port children of
    	// tcpports, appending them to the lists the AppInfo already holds.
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
}
