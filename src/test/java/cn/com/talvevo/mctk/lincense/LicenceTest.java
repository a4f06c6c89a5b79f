/*
 * Checks the licence gate of PNXClientContext against a RefusingLicenceServer started for each
 * test: register and the JITMODEL card type must end in coded refusals and must not leave mctk.lic
 * behind. System properties supply the address, port and data the JITMODEL path reads, so stop
 * clears them with the licence file and the server after every test. offMain runs calls on a
 * worker thread because the same calls on the test thread are refused with C0400015.
 */
package cn.com.talvevo.mctk.lincense;

import static cn.com.talvevo.mctk.common.init.PNXClientContextTest.assertCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.mctk.common.handler.HandlerTypeEnum;
import cn.com.talvevo.mctk.common.init.PNXClientContext;
import cn.com.talvevo.mctk.common.init.PNXClientContextTest.Call;
import cn.com.talvevo.mctk.lincense.bean.Lic;
import cn.com.talvevo.mctk.lincense.util.AsniUtil;
import cn.com.talvevo.mctk.os.bussiness.lic.PropertiesUtil;
import cn.com.talvevo.mctk.os.context.PnxContext;
import cn.com.talvevo.stubs.RefusingLicenceServer;
import cn.com.talvevo.stubs.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The licence check stays in force. Calls run off the main thread, as the check demands.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	private PNXClientContext client;
	private StandInServer server;
	private File licFile;

	@Before
	public void start() {
		client = PNXClientContext.getInstance(PnxContext.createPnxContext(RuntimeEnvironment.getApplication()), "0");
		server = RefusingLicenceServer.start();
		// The file is looked for in the directory from getAnsiFile; the tests check that no
		// refusal writes it.
		licFile = new File(client.getContext().getAnsiFile(), "mctk.lic");
	}

	@After
	public void stop() {
		server.stop();
		licFile.delete();
		// These properties are JVM-wide, so they are cleared to keep one test's endpoint from
		// reaching the next.
		System.clearProperty(PropertiesUtil.KEY_IP);
		System.clearProperty(PropertiesUtil.KEY_PORT);
		System.clearProperty(PropertiesUtil.KEY_DATA);
	}

	/** Runs the call on a worker thread and checks the PNXClientException code it ends in. */
	private static void offMain(String code, Call call) throws Exception {
		// Any Throwable, including the AssertionError from assertCode, is carried back to the test
		// thread and rethrown there, since a failure on the worker alone would not fail the test.
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		Thread worker = new Thread(() -> {
			try {
				assertCode(code, call);
			} catch (Throwable t) {
				failure.set(t);
			}
		});
		worker.start();
		// Waits up to 60 seconds for the worker.
		worker.join(60000);
		if (failure.get() != null) {
			throw new AssertionError(failure.get());
		}
	}

	@Test
	public void registerIsRefusedAndTriedAgain() throws Exception {
		offMain("C0400004", () -> client.register(server.host(), server.port()));
		assertFalse(licFile.exists());
		// A second register after a refusal contacts the server again, giving two requests.
		offMain("C0400004", () -> client.register(server.host(), server.port()));
		assertEquals(2, server.requests().size());
		StandInServer.Request req = server.last();
		assertEquals("POST", req.method);
		// The request is an XML POST naming mctkRegisterService and sending the device id filter
		// as hardId.
		assertTrue(req.bodyString().contains("<serviceType>mctkRegisterService</serviceType>"));
		assertTrue(req.bodyString().contains("<hardId>" + client.getContext().getDevIDFilter() + "</hardId>"));
		assertFalse(licFile.exists());
	}

	@Test
	public void registerParameters() throws Exception {
		// An empty host and port 0 are refused with C0400000 and C0400001 before any request is
		// sent.
		offMain("C0400000", () -> client.register("", server.port()));
		offMain("C0400001", () -> client.register(server.host(), 0));
		// The same call on the test thread gives C0400015, the code LocalUtil maps to its
		// sub-thread message, again without contacting the server.
		assertCode("C0400015", () -> client.register(server.host(), server.port()));
		assertEquals(0, server.requests().size());
	}

	@Test
	public void jitModelIsRefusedAndTheSoftKeyStoreStillOpens() throws Exception {
		// Without the address properties JITMODEL stops at C0400016; with them it makes one
		// request and is refused with C0400004.
		offMain("C0400016", () -> client.initKeyStore("SDKEY", "JITMODEL"));
		System.setProperty(PropertiesUtil.KEY_IP, server.host());
		System.setProperty(PropertiesUtil.KEY_PORT, String.valueOf(server.port()));
		offMain("C0400004", () -> client.initKeyStore("SDKEY", "JITMODEL"));
		assertEquals(1, server.requests().size());
		System.setProperty(PropertiesUtil.KEY_DATA, Base64.getEncoder().encodeToString("JIT MCTK".getBytes()));
		// With KEY_DATA also set, the refusal becomes C0400022.
		offMain("C0400022", () -> client.initKeyStore("SDKEY", "JITMODEL"));
		// The soft store still opens on the calling thread after the card refusals.
		client.initKeyStore("STORAGEAREA", "");
		assertEquals(HandlerTypeEnum.SOFT, client.getHandlerType());
	}

	@Test
	public void anotherSpellingOfTheCardTypeDoesNotOpenTheCard() throws Exception {
		// The card type is matched case-sensitively: lower case is an unknown type and gives
		// C0000000.
		offMain("C0000000", () -> client.initKeyStore("SDKEY", "jitmodel"));
	}

	@Test
	public void licenceFileNotSignedByTheSdkKeysIsRefused() throws Exception {
		String hardId = client.getContext().getDevIDFilter();
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		// The licence for this device's hardId is signed with a freshly generated RSA key, not one
		// the SDK holds.
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(kpg.generateKeyPair().getPrivate());
		signer.update(hardId.getBytes(StandardCharsets.UTF_8));
		Lic lic = new Lic();
		lic.setHardId(hardId);
		lic.setSignature(Base64.getEncoder().encodeToString(signer.sign()));
		AsniUtil.createAsniFile(lic, client.getContext());
		assertTrue(licFile.exists());

		// register reads the file first and refuses it with C0400005 without sending any request.
		offMain("C0400005", () -> client.register(server.host(), server.port()));
		assertEquals(0, server.requests().size());
	}
}
