/*
 * Keeps the latest decoded I420 frame and draws it with OpenGL ES 1. writeSample runs on the SDK's
 * thread: it copies the frame into mYuv under the object's lock and requests a render. onDrawFrame
 * runs on the GL thread: under the same lock it converts the frame to RGB565, then uploads it into
 * a power-of-two texture and draws a full-screen quad. Listener calls are made outside the lock,
 * after the render request.
 */
package com.dormevo.cameraeyizco.camera;

import android.opengl.GLSurfaceView;

import hsl.p2pipcam.nativecaller.NativeCaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Video window of one play surface. The SDK hands every decoded YUV420 (I420) frame to
 * writeSample; the frame is kept, drawn as an RGB565 texture, and, when a picture was asked for
 * with setTakePicture(true), given once to the RenderListener right there.
 */
public class MyRender implements GLSurfaceView.Renderer {

	public interface RenderListener {
		/** A frame of a new size arrived: size = bytes of YUV420 */
		public void initComplete(int size, int width, int height);

		/** A copy of the YUV420 frame asked for by setTakePicture(true) */
		public void takePicture(byte[] imageBuffer, int width, int height);
	}

	private GLSurfaceView  mGLSurfaceView;
	private RenderListener mListener     = null;
	/**
	 * One-shot flag, cleared by the frame that serves it; it stays set while no listener is
	 * attached.
	 */
	private boolean        bTakePicture  = false;

	/**
	 * null means a blank window: onDrawFrame then draws only the clear colour.
	 */
	private byte[]         mYuv          = null;
	private int            mWidth        = 0;
	private int            mHeight       = 0;

	/** GL thread only */
	private byte[]         mRgb          = null;
	private int[]          mTexture      = new int[1];
	private int            mTexWidth     = 0;
	private int            mTexHeight    = 0;
	/**
	 * Triangle-strip corners in clip space (bottom-left, bottom-right, top-left, top-right),
	 * covering the whole viewport.
	 */
	private FloatBuffer    mVertices     = floatBuffer(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
	/**
	 * Refilled on every draw with the part of the texture the frame occupies.
	 */
	private FloatBuffer    mTexCoords    = floatBuffer(new float[8]);

	public MyRender(GLSurfaceView view) {
		mGLSurfaceView = view;
	}

	public synchronized void setListener(RenderListener listener) {
		mListener = listener;
	}

	public synchronized void setTakePicture(boolean bTake) {
		bTakePicture = bTake;
	}

	public synchronized int getWidth() {
		return mWidth;
	}

	public synchronized int getHeight() {
		return mHeight;
	}

	/**
	 * Called by the SDK for every decoded frame.
	 */
	public void writeSample(byte[] yuv420, int width, int height) {
		// For example, 640x480 gives 307200 luma bytes plus 153600 chroma bytes, 460800 in all;
		// yuv420 must hold at least that many.
		int size = width * height * 3 / 2;
		RenderListener listener;
		boolean bNewSize;
		byte[] picture = null;
		synchronized (this) {
			// Compared against the previous frame, so the very first frame always counts as new
			// because mWidth and mHeight start at 0.
			bNewSize = width != mWidth || height != mHeight;
			if (mYuv == null || mYuv.length != size) mYuv = new byte[size];
			System.arraycopy(yuv420, 0, mYuv, 0, size);
			mWidth = width;
			mHeight = height;
			listener = mListener;
			if (bTakePicture && listener != null) {
				bTakePicture = false;
				// A copy, so the listener's picture is not overwritten by the next frame's
				// arraycopy into mYuv.
				picture = mYuv.clone();
			}
		}
		mGLSurfaceView.requestRender();
		// Listeners run after the lock is released, so slow listener work does not hold up
		// onDrawFrame.
		if (listener != null && bNewSize) listener.initComplete(size, width, height);
		if (picture != null) listener.takePicture(picture, width, height);
	}

	/**
	 * Blanks the window (after the stream stops).
	 */
	public void onRefreshGl() {
		synchronized (this) {
			mYuv = null;
		}
		mGLSurfaceView.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glGenTextures(1, mTexture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// A new surface means a new GL context with no texture storage, so zeroing these forces
		// glTexImage2D on the next draw.
		mTexWidth = 0;
		mTexHeight = 0;
		// From here on, frames are drawn only when writeSample or onRefreshGl calls requestRender.
		mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		int w, h;
		synchronized (this) {
			if (mYuv == null) return;
			w = mWidth;
			h = mHeight;
			// RGB565 takes 2 bytes per pixel.
			if (mRgb == null || mRgb.length != w * h * 2) mRgb = new byte[w * h * 2];
			// Converted while holding the lock, because writeSample may replace mYuv at any time.
			NativeCaller.YUV420ToRGB565(mYuv, mRgb, w, h);
		}
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture[0]);
		// The texture only grows, to the next power of two. For 640x480, highestOneBit(639)=512
		// becomes 1024 and highestOneBit(479)=256 becomes 512; a width of exactly 512 stays 512.
		if (w > mTexWidth || h > mTexHeight) {
			// OpenGL ES 1 textures are power-of-two sized; the frame fills the top-left part.
			mTexWidth = Integer.highestOneBit(w - 1) << 1;
			mTexHeight = Integer.highestOneBit(h - 1) << 1;
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, mTexWidth, mTexHeight, 0, GL10.GL_RGB,
					GL10.GL_UNSIGNED_SHORT_5_6_5, null);
		}
		gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, w, h, GL10.GL_RGB, GL10.GL_UNSIGNED_SHORT_5_6_5,
				ByteBuffer.wrap(mRgb));
		// The fraction of the texture covered by the frame: 640/1024 = 0.625 and 480/512 = 0.9375.
		float u = (float) w / mTexWidth, v = (float) h / mTexHeight;
		// The bottom vertices get t=v and the top vertices get t=0, so frame row 0 appears at the
		// top of the screen.
		mTexCoords.put(new float[] { 0, v, u, v, 0, 0, u, 0 }).position(0);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mVertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// GL pointer calls read from native memory, so the buffer is direct and in native byte
		// order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
