// Stands in for the device's EGL driver (test classpath only): javax.* is never instrumented by
// Robolectric and the platform EGLContext's static init hits a native method. getEGL() answers
// an EGL10 that reports one ES 2.0 config and succeeds at everything else.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, m, a) -> {
                switch (m.getName()) {
                    case "eglChooseConfig":
                        if (a[2] != null && ((EGLConfig[]) a[2]).length > 0) ((EGLConfig[]) a[2])[0] = new EGLConfig() { };
                        // Reports one config whatever the attribute list asks; a real driver
                        // matches configs against it.
                        if (a[4] != null) ((int[]) a[4])[0] = 1;
                        return true;
                    case "eglGetConfigAttrib": return false; // callers fall back to their defaults
                    case "eglGetError": return EGL10.EGL_SUCCESS;
                    case "eglGetDisplay": return EGL10.EGL_NO_DISPLAY;
                    case "eglGetCurrentContext": case "eglCreateContext": return EGL10.EGL_NO_CONTEXT;
                    default: return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
