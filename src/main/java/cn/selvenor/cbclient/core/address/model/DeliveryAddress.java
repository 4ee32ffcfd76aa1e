package cn.selvenor.cbclient.core.address.model;

/**
 * Gson reply of userapp/deliveryaddress (adding an address).
 */
public class DeliveryAddress {
	private int status;

	public int getStatus() {
		return status;
	}
}
