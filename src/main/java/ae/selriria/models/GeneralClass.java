/*
 * Loose holder of two ints, five strings, a double, two flags and a file, filled through one of
 * three constructors that each set only some fields.
 */
package ae.selriria.models;

import java.io.File;

public class GeneralClass {		// Low cost class to store generic datatypes
	public int value;
	public int value2;
	public String data1;
	public String data2;
	public String data3;
	public String data4;
	public String data5;

	public double doubleValue;

	public boolean respStatus, respStatus1;
	File mFile = null;

	/**
	 * Sets both ints and the first four strings; data5, doubleValue, the flags and mFile keep
	 * their defaults.
	 */
	public GeneralClass(int _value, int _value2, String _data1, String _data2, String _data3, String _data4) {
		super();
		this.value = _value;
		this.value2 = _value2;
		this.data1 = _data1;
		this.data2 = _data2;
		this.data3 = _data3;
		this.data4 = _data4;
	}

	public GeneralClass() {

	}

	public GeneralClass(int _value, String _data1) {
		super();
		this.value = _value;
		this.data1 = _data1;
	}


}
