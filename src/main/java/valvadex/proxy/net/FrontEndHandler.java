package valvadex.proxy.net;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelOption;

import valvadex.proxy.Configure;

@ChannelHandler.Sharable
public class FrontEndHandler extends ChannelInboundHandlerAdapter {
	private Channel outboundChannel;
	private Configure conf = Configure.getInstance();
	public FrontEndHandler() {
	}

	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		final Channel inboundChannel = ctx.channel();
		Bootstrap b = new Bootstrap();
		// The server link shares the client's event loop, so both channels run on one thread, and
		// it reuses the client's channel class; like the client, it is read one chunk at a time.
		b.group(inboundChannel.eventLoop()).channel(ctx.channel().getClass()).option(ChannelOption.AUTO_READ, false)
				.handler(new BackEndHandler(inboundChannel));
		String host = conf.getValvadexServerHost();
		ChannelFuture f = b.connect(host, conf.valvadex_server_port);
		outboundChannel = f.channel();
		f.addListener(new ChannelFutureListener() {
			public void operationComplete(ChannelFuture future) {
				if (future.isSuccess()) {
					// Child AUTO_READ is off, so nothing is read from the client until the server
					// link is up. A failed connect drops the client instead.
					inboundChannel.read();
				} else {
					inboundChannel.close();
				}
			}
		});
		System.out.println("Active " + ctx.channel().remoteAddress() + " to " + host + ":" + conf.valvadex_server_port);
	}

	public void channelRead(final ChannelHandlerContext ctx, Object msg) {

		ByteBuf m = (ByteBuf) msg;
		try {
			// The copy is written to the server link; the received buffer is released below either
			// way. With auto-read off, the next chunk is requested only after this one has been written.
			outboundChannel.writeAndFlush(m.readBytes(m.readableBytes())).addListener(new ChannelFutureListener() {
				public void operationComplete(ChannelFuture future) {
					ctx.read();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m.release();
		}
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		if (outboundChannel != null && outboundChannel.isActive()) {
			outboundChannel.close();
			outboundChannel = null;
		}
		ctx.close();
	}

	/**
	 * Closing the client side also closes its server link.
	 */
	public void channelInactive(ChannelHandlerContext ctx) {
		if (outboundChannel != null && outboundChannel.isActive()) {
			outboundChannel.close();
			outboundChannel = null;
		}
	}
}
