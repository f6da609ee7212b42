/*
 * Header of a received buffer: its start code and length.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * buffer收的头
 */
public class CustomBufferHead{
	public int startcode;
	public int length;
}
