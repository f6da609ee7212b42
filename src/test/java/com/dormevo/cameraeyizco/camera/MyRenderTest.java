/*
 * Feeds a renderer three equal-size frames and arms it to take a picture before the second. The
 * listener must get exactly that frame, once, and the renderer must report the last frame's size.
 */
package com.dormevo.cameraeyizco.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRenderTest {

    @Test
    public void armedRenderHandsExactlyOneFrameToItsListener() {
        GLSurfaceView surface = new GLSurfaceView(RuntimeEnvironment.getApplication());
        MyRender render = new MyRender(surface);
        surface.setRenderer(render);
        final List<byte[]> pictures = new ArrayList<byte[]>();
        render.setListener(new MyRender.RenderListener() {
            public void initComplete(int size, int width, int height) {
            }

            public void takePicture(byte[] imageBuffer, int width, int height) {
                pictures.add(imageBuffer);
            }
        });
        // 4 × 2 × 3 / 2 = 12 bytes, one and a half bytes per pixel of a 4 by 2 frame; a 7 at index
        // 0 tells this frame apart from the zero-filled ones.
        byte[] first = new byte[4 * 2 * 3 / 2];
        first[0] = 7;
        render.writeSample(new byte[first.length], 4, 2);
        render.setTakePicture(true);
        render.writeSample(first, 4, 2);
        // A third frame after the picture proves arming lasts for one frame only.
        render.writeSample(new byte[first.length], 4, 2);

        assertEquals(1, pictures.size());
        assertArrayEquals(first, pictures.get(0));
        assertEquals(4, render.getWidth());
        assertEquals(2, render.getHeight());
    }
}
