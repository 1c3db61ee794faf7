// Stand-in for the extension runtime's API (package com.adobe.fre): a value passed between the
// runtime and a function. Reading it as another type than it holds throws, as the runtime does.
package com.adobe.fre;

public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) throws FREWrongThreadException {
		return new FREObject(value);
	}

	/**
	 * A type mismatch throws ClassCastException here, where the runtime throws
	 * FRETypeMismatchException.
	 */
	public boolean getAsBool() {
		return (Boolean) value;
	}

	public int getAsInt() {
		return (Integer) value;
	}

	public String getAsString() {
		return (String) value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
