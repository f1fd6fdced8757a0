/*
 * Sixteen callback signatures, thirteen of them starting with an integer id and mixing event
 * codes, tags, names and string arguments. Three return byte arrays and the rest return nothing.
 */
package com.autonavi.ae.gmap.a;

public interface c_2 {

	void a(int id, int index,int event);

	void a(int id, int index,String[] event);

	void a(int id, String tag, int index,int type,int event, String[] str_args);

    void a(int id, int[] events);

	byte[] a(int id, int[] values, int param1, int param2); 		

	void b(int id, int key);

	void b(int id,String name,int event);

	byte[] b(int id,String name);

	void c(int id,String name,int code);

	void c(int id,byte[] data);

	byte[] c(int id, int flag);

	void d(int sourceId,String tag,int msg);
	
	void e(int targetId,String tag,int msg);

	void j(int oldState);

	void k(int newMode);

	void n(int width, int height);
}
