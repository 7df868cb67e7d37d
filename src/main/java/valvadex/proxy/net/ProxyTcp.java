/*
 * Runs a daemon thread that listens on the configured port and gives each accepted connection its
 * own FrontEndHandler. getInstance creates and starts the one thread on first call. run calls
 * startup in a loop, so after the listening channel closes or binding fails, both event loop
 * groups are shut down and the server is rebuilt after a pause. Child channels have auto-read off,
 * so the handlers request each read themselves.
 */
package valvadex.proxy.net;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import valvadex.proxy.Configure;
import valvadex.proxy.Logger;
import valvadex.util.ThreadUtil;

public final class ProxyTcp extends Thread {

	private static ProxyTcp instance;

	public static synchronized ProxyTcp getInstance() {
		if (instance == null) {
			instance = new ProxyTcp();
			instance.setDaemon(true);
			instance.start();
		}
		return instance;
	}

	public void run() {
		while (true) {
			try {
				startup();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Waits 10000 ms between attempts so a failing bind is not retried in a tight loop.
			ThreadUtil.sleep(10000);
		}
	}

	private void startup() throws Exception {

		Configure conf = Configure.getInstance();
		final int port = conf.listen_port;

		EventLoopGroup bossGroup = new NioEventLoopGroup(2);
		EventLoopGroup workerGroup = new NioEventLoopGroup();
		try {

			ServerBootstrap b = new ServerBootstrap();
			b.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
					.childOption(ChannelOption.TCP_NODELAY, true)
					.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 5000).option(ChannelOption.SO_BACKLOG,
							conf.net_so_backlog)
					.option(ChannelOption.SO_TIMEOUT, conf.net_so_timeout)
					.childOption(ChannelOption.AUTO_READ, false)
					.childHandler(new ChannelInitializer<SocketChannel>() {
						@Override
						public void initChannel(SocketChannel ch) throws Exception {
							ChannelPipeline p = ch.pipeline();
							// A new handler per channel, since each FrontEndHandler keeps its own
							// server-side link in a field.
							p.addLast(new FrontEndHandler());
						}
					});
			// sync blocks until the port is bound and rethrows a bind failure, which run prints
			// before retrying.
			ChannelFuture f = b.bind(port).sync();
			Logger.println("LISTEN PORT: " + port);

			// Blocks until the listening channel closes; only then does finally release both
			// groups and return to run.
			f.channel().closeFuture().addListener(new ChannelFutureListener() {
				public void operationComplete(ChannelFuture future) {
					System.out.println("TCP LISTEN CLOSE");
				}
			}).sync();
		} finally {
			bossGroup.shutdownGracefully();
			workerGroup.shutdownGracefully();
		}
	}
}
