/*
 * Abstract ResChannel whose subclasses must provide sendPing.
 */
package unnamed;

import engineBase.res.ResChannel;

/**
 * 长连接资源通道，空闲时需发心跳。源码中没有创建它的地方。
 */
public abstract class SocketResChannel implements ResChannel {
	public abstract void sendPing();
}
