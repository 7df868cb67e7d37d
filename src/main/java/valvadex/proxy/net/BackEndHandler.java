package valvadex.proxy.net;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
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
		ctx.read();
	}

	public void channelRead(final ChannelHandlerContext ctx, Object msg) {

		ByteBuf m = (ByteBuf) msg;
		try {
			// readBytes copies into a new buffer that the write takes over, so the received buffer
			// is still released in finally. The next chunk is read once this one has been written.
			frontChannel.writeAndFlush(m.readBytes(m.readableBytes())).addListener(new ChannelFutureListener() {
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
