package valvadex.proxy.net;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

@ChannelHandler.Sharable
public class BackEndHandler extends ChannelInboundHandlerAdapter {

	private Channel frontChannel;

	public BackEndHandler(Channel inboundChannel) {
		this.frontChannel = inboundChannel;
	}

	public void channelActive(ChannelHandlerContext ctx) throws Exception {
	}

	public void channelRead(ChannelHandlerContext ctx, Object msg) {

		ByteBuf m = (ByteBuf) msg;
		try {
			// readBytes copies into a new buffer that the write takes over, so the received buffer
			// is still released in finally.
			frontChannel.writeAndFlush(m.readBytes(m.readableBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			m.release();
		}
	}

	/**
	 * Losing the server link also closes the client connection; clearing the field stops a later
	 * event from closing it again.
	 */
	public void channelInactive(ChannelHandlerContext ctx) {

		if (frontChannel != null && frontChannel.isActive()) {
			frontChannel.close();
			frontChannel = null;
		}
	}

	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		if (frontChannel != null && frontChannel.isActive()) {
			frontChannel.close();
			frontChannel = null;
		}
		ctx.close();
	}
}
