// Stands in for the GPU behind android.opengl.GLES20 (a Robolectric shadow, test classpath only):
// its natives are no-ops here, so shaders, programs and framebuffers report success, glGen*/glCreate*
// hand out fresh names, and nothing is drawn. It replaces Robolectric's own GLES20 shadow.
package com.zalsabex.okey.device;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 {
    private static final AtomicInteger names = new AtomicInteger(1);

    private static int value(int pname) {
        switch (pname) {
            case GLES20.GL_COMPILE_STATUS: case GLES20.GL_LINK_STATUS: case GLES20.GL_VALIDATE_STATUS: return 1;
            case GLES20.GL_MAX_TEXTURE_SIZE: return 4096;
            default: return 0; // no active attributes/uniforms, empty logs
        }
    }

    private static void gen(int n, int[] a, int offset) {
        for (int i = 0; i < n; i++) a[offset + i] = names.getAndIncrement();
    }

    private static void gen(int n, IntBuffer b) {
        for (int i = 0; i < n; i++) b.put(b.position() + i, names.getAndIncrement());
    }

    @Implementation protected static void glGetShaderiv(int s, int pname, int[] p, int o) { p[o] = value(pname); }
    @Implementation protected static void glGetShaderiv(int s, int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGetProgramiv(int s, int pname, int[] p, int o) { p[o] = value(pname); }
    @Implementation protected static void glGetProgramiv(int s, int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGetIntegerv(int pname, int[] p, int o) { p[o] = value(pname); }
    @Implementation protected static void glGetIntegerv(int pname, IntBuffer p) { p.put(p.position(), value(pname)); }
    @Implementation protected static void glGenTextures(int n, int[] a, int o) { gen(n, a, o); }
    @Implementation protected static void glGenTextures(int n, IntBuffer b) { gen(n, b); }
    @Implementation protected static void glGenBuffers(int n, int[] a, int o) { gen(n, a, o); }
    @Implementation protected static void glGenBuffers(int n, IntBuffer b) { gen(n, b); }
    @Implementation protected static void glGenFramebuffers(int n, int[] a, int o) { gen(n, a, o); }
    @Implementation protected static void glGenFramebuffers(int n, IntBuffer b) { gen(n, b); }
    @Implementation protected static void glGenRenderbuffers(int n, int[] a, int o) { gen(n, a, o); }
    @Implementation protected static void glGenRenderbuffers(int n, IntBuffer b) { gen(n, b); }
    @Implementation protected static int glCreateShader(int type) { return names.getAndIncrement(); }
    @Implementation protected static int glCreateProgram() { return names.getAndIncrement(); }
    @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }
    @Implementation protected static String glGetShaderInfoLog(int shader) { return ""; }
    @Implementation protected static String glGetProgramInfoLog(int program) { return ""; }

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0";
    }
}
