/*
 * Pairs a received buffer's header with its raw payload bytes.
 */
package com.dormevo.cameraeyizco.camera;

/**
 * buffer收的数据
 */
public class CustomBufferData{
	public byte[] data;
	public CustomBufferHead head;
}
