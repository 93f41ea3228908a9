/*
 * Holds the order id that IAPWrapper reads from an ok reply.
 */
package com.peltetra.framework;

/**
 * The game server's answer to an order request.
 */
public class GetOrderIdCallbackDataInfo {
	public String orderId;
}
