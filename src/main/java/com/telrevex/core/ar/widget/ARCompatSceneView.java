/*
 * A GLSurfaceView that owns one ARCompatSession and forwards renderer callbacks and view lifecycle
 * to it. The GL-thread callbacks and the attach and detach handlers all hold the session's
 * monitor, so rendering never overlaps initialization or disposal. Attaching initializes the
 * session and starts it if that succeeds. Detaching clears the listener, then stops and disposes
 * the session, while resume and pause follow the view's own. Before the renderer is set, an OpenGL
 * ES 2 context factory and a config chooser are installed; the chooser prefers 8-bit RGB with no
 * alpha and a depth of at least 16.
 */
package com.telrevex.core.ar.widget;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.telrevex.core.ar.ARCompatSession;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class ARCompatSceneView extends GLSurfaceView {
    ARCompatSession session;
    ContextFactory factory = new ContextFactory();
    ConfigChooser chooser = new ConfigChooser();

    public ARCompatSceneView(Context context) {
        super(context);
        init();
    }

    public ARCompatSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // GLSurfaceView accepts these setters only before setRenderer, which also starts the GL
        // thread; calling them afterwards throws IllegalStateException.
        setEGLContextFactory(factory);
        setEGLConfigChooser(chooser);
        session = new ARCompatSession();
        setRenderer(new Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                synchronized (session) {
                    session.initGL();
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                synchronized (session) {
                    session.resizeGL(width, height);
                }
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                synchronized (session) {
                    session.render();
                }
            }
        });
        // Places this surface above a plain SurfaceView behind it, while the window's normal views
        // can still draw over it.
        setZOrderMediaOverlay(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        synchronized (session) {
            // start runs only when initialize reports success, so a failed session is never
            // started.
            if (session.initialize()) {
                session.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        synchronized (session) {
            // The listener is cleared before stop and dispose, so no callback set through
            // ARCompatLayout.create stays attached to a disposed session.
            session.setListener(null);
            session.stop();
            session.dispose();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (session != null) {
            session.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (session != null) {
            session.pause();
        }
    }

    private static class ContextFactory implements EGLContextFactory {
        /**
         * The EGL attribute key for the client API version; createContext pairs it with 2.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            // Version 2 matches the ES2 renderable bit that ConfigChooser requires.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

    private static class ConfigChooser implements EGLConfigChooser {
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // The color sizes are minimums, so EGL also returns configs with more bits, such as
            // 8-bit channels.
            int[] attrlist = {
                    EGL10.EGL_RED_SIZE, 4,
                    EGL10.EGL_GREEN_SIZE, 4,
                    EGL10.EGL_BLUE_SIZE, 4,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            int[] num_config = new int[1];
            // The first call passes a null array and only counts the matches; the second call
            // fills an array of that size.
            egl.eglChooseConfig(display, attrlist, null, 0, num_config);
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("fail to choose EGL configs");
            }

            EGLConfig[] allConfigs = new EGLConfig[numConfigs];
            egl.eglChooseConfig(display, attrlist, allConfigs, numConfigs, num_config);

            for (EGLConfig config : allConfigs) {
                int[] _value = new int[1];
                int depth = 0;
                int red = 0;
                int green = 0;
                int blue = 0;
                int alpha = 0;

                depth = egl.eglGetConfigAttrib(display, config, EGL10.EGL_DEPTH_SIZE, _value) ? _value[0] : 0;
                // Configs with less than 16 depth bits are skipped, whatever their color.
                if (depth < 16) {
                    continue;
                }
                red = egl.eglGetConfigAttrib(display, config, EGL10.EGL_RED_SIZE, _value) ? _value[0] : 0;
                green = egl.eglGetConfigAttrib(display, config, EGL10.EGL_GREEN_SIZE, _value) ? _value[0] : 0;
                blue = egl.eglGetConfigAttrib(display, config, EGL10.EGL_BLUE_SIZE, _value) ? _value[0] : 0;
                alpha = egl.eglGetConfigAttrib(display, config, EGL10.EGL_ALPHA_SIZE, _value) ? _value[0] : 0;
                // Returns the first exact 8/8/8 match with no alpha. If no config matches, the
                // first one EGL listed is used, even if its depth is under 16.
                if (red == 8 && green == 8 && blue == 8 && alpha == 0) {
                    return config;
                }
            }

            return allConfigs[0];
        }
    }

    public ARCompatSession getSession() {
        return session;
    }
}
