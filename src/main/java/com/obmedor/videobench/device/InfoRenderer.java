/*
 * Clears the screen each frame and, when the GL surface is created, sets basic GL state and
 * records the driver's vendor, renderer and version strings in GlInfo, logging how long that took.
 */
package com.obmedor.videobench.device;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class InfoRenderer implements GLSurfaceView.Renderer {

	@Override
	public final void onDrawFrame(final GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	@Override
	public final void onSurfaceChanged(final GL10 gl, final int width,
			final int height) {
		gl.glViewport(0, 0, width, height);
	}

	@Override
	public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
		long startTime = System.currentTimeMillis();
		// If one query throws, only the stack trace is printed and the GlInfo setters after it are
		// skipped.
		try {
			// Dithering is not needed.
			gl.glDisable(GL10.GL_DITHER);
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
			gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

			// Record the GL driver info
			GlInfo.setVendor(gl.glGetString(GL10.GL_VENDOR)); // gl vendor
			GlInfo.setRenderer(gl.glGetString(GL10.GL_RENDERER)); // gl renderer
			GlInfo.setVersion(gl.glGetString(GL10.GL_VERSION)); // gl version
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logs the setup time in milliseconds, then the start timestamp, even when reading the GL
		// strings failed.
		Log.d("InfoRenderer-onSurfaceCreated",
				"useTime=" + (System.currentTimeMillis() - startTime) + "   " + startTime);
	}
}
