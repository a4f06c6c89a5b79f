package cn.com.talvevo.mctk.auth.service;

import cn.com.talvevo.mctk.auth.pojo.AppInfo;
import cn.com.talvevo.mctk.auth.pojo.ProxyServerRequest;
import cn.com.talvevo.mctk.log.config.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地转发代理：在127.0.0.1上监听一个空闲端口，每个接入的连接经网关代理端口转发到应用。
 * 与网关代理端口建立连接后先发送隧道请求
 * <pre>
 * CONNECT 应用地址:应用端口 HTTP/1.1
 * token: 令牌
 * </pre>
 * 网关应答200后双向转发数据，否则关闭该连接。
 */
public class ForwardProxyService {

	private static final String TAG = "ForwardProxyService";

	/**
	 * Applies only to the TCP connect in openUpstream: 10000 ms, that is 10 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	/** 绑定地址 -> 监听 */
	private final Map<String, ServerSocket> servers = new ConcurrentHashMap<String, ServerSocket>();

	/**
	 * Last failure text, written by createProxyServer, closeProxyServer and every forwarding
	 * thread that cannot open its tunnel; it starts empty rather than null.
	 */
	private String errorMsg = "";

	/**
	 * 启动本地代理
	 * @param request 网关地址、网关代理端口、令牌及应用信息
	 * @return 本地绑定地址（127.0.0.1:端口），失败时为null，原因见errorMsg()
	 */
	public String createProxyServer(final ProxyServerRequest request) {
		try {
			// Parsing comes first, so a bad port string fails before any socket is created or
			// bound.
			final int gwPort = Integer.parseInt(request.getGwProxyPort());
			final ServerSocket server = new ServerSocket();
			// Port 0 lets the OS pick any free port, and binding to the loopback address keeps the
			// listener reachable only from this host.
			server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
			final String bindAddress = "127.0.0.1:" + server.getLocalPort();
			// Registered before the accept thread starts, so closeProxyServer can find the
			// listener as soon as this method returns.
			servers.put(bindAddress, server);
			Thread acceptor = new Thread(new Runnable() {
				@Override
				public void run() {
					// closeProxyServer makes accept throw; isClosed is then true, so the error is
					// not logged and the loop ends.
					while (!server.isClosed()) {
						try {
							Socket client = server.accept();
							// forward only starts a thread and returns, so the loop goes straight
							// back to accept the next client.
							forward(client, request, gwPort);
						} catch (IOException e) {
							if (!server.isClosed()) {
								MLog.e(TAG, "accept", e);
							}
						}
					}
				}
			}, "proxy-" + bindAddress);
			acceptor.setDaemon(true);
			acceptor.start();
			MLog.i(TAG, "proxy " + bindAddress + " -> " + request.getGwAddress() + ":" + gwPort);
			return bindAddress;
		} catch (Exception e) {
			MLog.e(TAG, "createProxyServer", e);
			errorMsg = String.valueOf(e.getMessage());
			return null;
		}
	}

	/**
	 * 关闭本地代理
	 * @param bindAddress createProxyServer返回的绑定地址
	 * @return 0：成功；-1：没有该代理
	 */
	public int closeProxyServer(String bindAddress) {
		// remove means a second close for the same address takes the -1 branch.
		ServerSocket server = servers.remove(bindAddress);
		if (server == null) {
			errorMsg = "no proxy at " + bindAddress;
			return -1;
		}
		try {
			// The entry is already removed, so a failure to close is only logged and the method
			// still returns 0.
			server.close();
		} catch (IOException e) {
			MLog.e(TAG, "closeProxyServer", e);
		}
		return 0;
	}

	/**
	 * 最近一次失败的原因
	 */
	public String errorMsg() {
		return errorMsg;
	}

	/**
	 * 连接网关代理端口，建立到应用的隧道
	 * @return 已建立隧道的连接
	 * @throws IOException 连接失败或网关拒绝
	 */
	protected Socket openUpstream(ProxyServerRequest request, int gwPort) throws IOException {
		Socket upstream = new Socket();
		try {
			upstream.connect(new InetSocketAddress(request.getGwAddress(), gwPort), CONNECT_TIMEOUT);
			AppInfo app = request.getAppInfo();
			// Builds a head such as "CONNECT host:port HTTP/1.1", then the token line, then the
			// empty line that ends the head.
			String head = "CONNECT " + app.getAppServerAddress() + ":" + app.getAppServerPort() + " HTTP/1.1\r\n"
					+ "token: " + request.getToken() + "\r\n\r\n";
			upstream.getOutputStream().write(head.getBytes(StandardCharsets.UTF_8));
			upstream.getOutputStream().flush();
			String status = readHead(upstream.getInputStream());
			// A reply such as "HTTP/1.1 200 Connection established" splits so that parts[1] is
			// "200"; any other code, or a line with no space, counts as a refusal.
			String[] parts = status.split(" ");
			if (parts.length < 2 || !"200".equals(parts[1])) {
				upstream.close();
				throw new IOException("gateway refused: " + status);
			}
		} catch (IOException e) {
			// Every failure after the socket is created closes it before rethrowing, so the caller
			// gets either a tunnelled socket or an exception.
			closeQuietly(upstream);
			throw e;
		}
		return upstream;
	}

	private void forward(final Socket client, final ProxyServerRequest request, final int gwPort) {
		// Tunnel setup runs on its own thread, so a slow gateway does not hold up the accept loop
		// for other clients.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				Socket upstream;
				try {
					upstream = openUpstream(request, gwPort);
				} catch (IOException e) {
					MLog.e(TAG, "openUpstream", e);
					// The client socket is simply closed, so the service owner sees the reason
					// only through errorMsg.
					errorMsg = String.valueOf(e.getMessage());
					closeQuietly(client);
					return;
				}
				// Starts at 2, one count per direction; each pipe decrements it when its direction
				// reaches end of stream.
				AtomicInteger open = new AtomicInteger(2);
				pipe(upstream, client, open);
				pipe(client, upstream, open);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/**
	 * 读取应答头（到空行为止），返回第一行
	 */
	private static String readHead(InputStream in) throws IOException {
		// Reads one byte at a time so nothing after the empty line is taken from the stream; those
		// bytes stay for the pipe threads.
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		String first = null;
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				// trim removes the trailing \r of each CRLF line as well as any surrounding
				// spaces.
				String text = new String(line.toByteArray(), StandardCharsets.UTF_8).trim();
				line.reset();
				// The first line is kept even when it is empty; in that case "" is returned, which
				// splits to a single part and is treated as a refusal.
				if (first == null) {
					first = text;
				} else if (text.isEmpty()) {
					return first;
				}
			} else {
				line.write(c);
			}
		}
		// End of stream before the empty line means the gateway closed the connection partway
		// through the head.
		throw new IOException("gateway closed the connection");
	}

	/**
	 * 单向转发，读到结束后关闭对端的写；两个方向都结束（open减到0）或出错时关闭两端
	 */
	private static void pipe(final Socket from, final Socket to, final AtomicInteger open) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[8192];
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					for (int n; (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						// Flushing after every chunk forwards interactive traffic without waiting
						// for the buffer to fill.
						out.flush();
					}
					// Half-closes the socket: the peer sees end of stream in this direction while
					// the opposite direction keeps flowing.
					to.shutdownOutput();
					// The first direction to finish takes the count from 2 to 1 and returns with
					// both sockets still open; the second takes it from 1 to 0 and falls through
					// to close both.
					if (open.decrementAndGet() > 0) {
						return;
					}
				} catch (IOException e) {
					// 任一方向出错即结束该连接
				}
				// Reached on an error or by the last direction to finish; closing both sockets
				// also makes the other direction's blocked read throw, so that thread ends too.
				closeQuietly(from);
				closeQuietly(to);
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void closeQuietly(Socket s) {
		try {
			s.close();
		} catch (IOException e) {
			// 已关闭
		}
	}
}
