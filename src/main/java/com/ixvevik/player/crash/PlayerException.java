/*
 * A checked exception type that adds only a serial version to Exception.
 */
package com.ixvevik.player.crash;

public class PlayerException extends Exception {

	private static final long serialVersionUID = 7234796519009099506L;

}
