package cn.com.talvevo.stubs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the licence server, which this machine lacks. It ALWAYS REFUSES: an HTTPS
 * {@link StandInServer} on 127.0.0.1 that answers POST api/JabQueryService/v1/jab/mctkService
 * (XML body message/head{version,serviceType}/body{hardId}) with
 * body{rezult=false, errorMessage, hardId echoed} and no signature. It signs nothing and holds no
 * licence key. Point the SDK at it with PNXClientContext.register(host(), port()) or the settings
 * mctk.lic.ip / mctk.lic.port (os.bussiness.lic.PropertiesUtil).
 */
public class RefusingLicenceServer {

	public static final String PATH = "/api/JabQueryService/v1/jab/mctkService";

	public static final String REFUSAL = "licence refused by the stand-in server";

	private static final Pattern HARD_ID = Pattern.compile("<hardId>(.*?)</hardId>", Pattern.DOTALL);

	private RefusingLicenceServer() {
	}

	/** Starts the server; stop it with stop(). */
	public static StandInServer start() {
		return StandInServer.https().route(PATH, RefusingLicenceServer::answer).start();
	}

	static StandInServer.Reply answer(StandInServer.Request req) {
		if (!"POST".equals(req.method)) {
			return StandInServer.Reply.status(405, "POST only");
		}
		Matcher m = HARD_ID.matcher(req.bodyString());
		String hardId = m.find() ? m.group(1) : "";
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message>"
				+ "<head><version>1.0</version><serviceType>mctkRegisterService</serviceType></head>"
				+ "<body><rezult>false</rezult><errorMessage>" + REFUSAL + "</errorMessage>"
				+ "<hardId>" + hardId + "</hardId><signature></signature></body></message>";
		return StandInServer.Reply.ok(xml).header("Content-Type", "application/xml;charset=UTF-8");
	}
}
