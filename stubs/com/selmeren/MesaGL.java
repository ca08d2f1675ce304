/*
 * Stand-in for the phone's GPU: the GL11 that the renderer draws with, handed on to Mesa's
 * software OpenGL (llvmpipe) through LWJGL, on an off-screen EGL surface with no display.
 * It maps only the GL ES 1.1 calls that the app and GLU make; any other throws.
 */
package com.selmeren;

import static org.lwjgl.egl.EGL14.*;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL11;

import org.lwjgl.BufferUtils;
import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLCapabilities;
import org.lwjgl.opengl.GL15;
import org.lwjgl.system.MemoryUtil;

final class MesaGL {
	private static long display, surface, context;
	private static GLCapabilities capabilities;

	private MesaGL() {
	}

	/** Makes a current GL context on a width x height off-screen surface and returns its GL11. */
	static GL11 open(int width, int height) {
		display = eglGetDisplay(EGL_DEFAULT_DISPLAY);
		int[] major = new int[1], minor = new int[1];
		if (!eglInitialize(display, major, minor)) {
			throw new IllegalStateException("eglInitialize failed: " + eglGetError());
		}
		EGL.createDisplayCapabilities(display, major[0], minor[0]);
		eglBindAPI(EGL_OPENGL_API);
		PointerBuffer config = BufferUtils.createPointerBuffer(1);
		int[] count = new int[1];
		eglChooseConfig(display, new int[] { EGL_SURFACE_TYPE, EGL_PBUFFER_BIT, EGL_RENDERABLE_TYPE,
				EGL_OPENGL_BIT, EGL_RED_SIZE, 8, EGL_GREEN_SIZE, 8, EGL_BLUE_SIZE, 8, EGL_ALPHA_SIZE, 8,
				EGL_DEPTH_SIZE, 16, EGL_NONE }, config, count);
		if (count[0] == 0) {
			throw new IllegalStateException("no EGL config: " + eglGetError());
		}
		surface = eglCreatePbufferSurface(display, config.get(0),
				new int[] { EGL_WIDTH, width, EGL_HEIGHT, height, EGL_NONE });
		context = eglCreateContext(display, config.get(0), EGL_NO_CONTEXT, (int[]) null);
		if (!eglMakeCurrent(display, surface, surface, context)) {
			throw new IllegalStateException("eglMakeCurrent failed: " + eglGetError());
		}
		capabilities = GL.createCapabilities();
		return (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
				(proxy, method, args) -> call(method, args));
	}

	/** Makes the context current on the calling thread, as GLSurfaceView's own thread has it. */
	static void current() {
		eglMakeCurrent(display, surface, surface, context);
		GL.setCapabilities(capabilities);
	}

	/** Lets go of the context on the calling thread, so that another can make it current. */
	static void release() {
		eglMakeCurrent(display, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT);
	}

	private static Object call(Method method, Object[] a) throws Exception {
		switch (method.getName()) {
		case "glGenBuffers":
		case "glGenTextures":
			// (n, names, offset): n new names written into names from offset.
			int[] names = new int[(int) a[0]];
			if (method.getName().equals("glGenBuffers")) {
				GL15.glGenBuffers(names);
			} else {
				org.lwjgl.opengl.GL11.glGenTextures(names);
			}
			System.arraycopy(names, 0, (int[]) a[1], (int) a[2], names.length);
			return null;
		case "glBufferData":
			GL15.nglBufferData((int) a[0], (int) a[1], address(a[2]), (int) a[3]);
			return null;
		case "glTexImage2D":
			org.lwjgl.opengl.GL11.nglTexImage2D((int) a[0], (int) a[1], (int) a[2], (int) a[3], (int) a[4],
					(int) a[5], (int) a[6], (int) a[7], address(a[8]));
			return null;
		case "glReadPixels":
			org.lwjgl.opengl.GL11.nglReadPixels((int) a[0], (int) a[1], (int) a[2], (int) a[3], (int) a[4],
					(int) a[5], address(a[6]));
			return null;
		case "glVertexPointer":
			org.lwjgl.opengl.GL11.glVertexPointer((int) a[0], (int) a[1], (int) a[2], (long) (int) a[3]);
			return null;
		case "glTexCoordPointer":
			org.lwjgl.opengl.GL11.glTexCoordPointer((int) a[0], (int) a[1], (int) a[2], (long) (int) a[3]);
			return null;
		case "glNormalPointer":
			org.lwjgl.opengl.GL11.glNormalPointer((int) a[0], (int) a[1], (long) (int) a[2]);
			return null;
		case "glDrawElements":
			org.lwjgl.opengl.GL11.glDrawElements((int) a[0], (int) a[1], (int) a[2], (long) (int) a[3]);
			return null;
		case "glLightfv":
			org.lwjgl.opengl.GL11.glLightfv((int) a[0], (int) a[1], floats((FloatBuffer) a[2]));
			return null;
		case "glMaterialfv":
			org.lwjgl.opengl.GL11.glMaterialfv((int) a[0], (int) a[1], floats((FloatBuffer) a[2]));
			return null;
		case "glLightModelfv":
			org.lwjgl.opengl.GL11.glLightModelfv((int) a[0], floats((FloatBuffer) a[1]));
			return null;
		case "glMultMatrixf":
			float[] m = new float[16];
			System.arraycopy((float[]) a[0], (int) a[1], m, 0, 16);
			org.lwjgl.opengl.GL11.glMultMatrixf(m);
			return null;
		case "glOrthof":
			org.lwjgl.opengl.GL11.glOrtho((float) a[0], (float) a[1], (float) a[2], (float) a[3], (float) a[4],
					(float) a[5]);
			return null;
		case "glFrustumf":
			org.lwjgl.opengl.GL11.glFrustum((float) a[0], (float) a[1], (float) a[2], (float) a[3], (float) a[4],
					(float) a[5]);
			return null;
		case "glClearDepthf":
			org.lwjgl.opengl.GL11.glClearDepth((float) a[0]);
			return null;
		case "glBindBuffer":
			GL15.glBindBuffer((int) a[0], (int) a[1]);
			return null;
		default:
			// The calls whose GL ES form matches desktop GL's: glEnable, glColor4f, glTranslatef ...
			try {
				return org.lwjgl.opengl.GL11.class.getMethod(method.getName(), method.getParameterTypes())
						.invoke(null, a);
			} catch (NoSuchMethodException e) {
				throw new UnsupportedOperationException(method.toString());
			}
		}
	}

	private static long address(Object buffer) {
		return MemoryUtil.memAddress((Buffer) buffer);
	}

	/** A heap buffer's floats copied to an array, at least 4 long as LWJGL checks. */
	private static float[] floats(FloatBuffer buffer) {
		float[] values = new float[Math.max(4, buffer.remaining())];
		buffer.duplicate().get(values, 0, buffer.remaining());
		return values;
	}
}
