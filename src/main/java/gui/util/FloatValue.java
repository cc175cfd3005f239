package gui.util;

/**
	storage class for a float value (e.g. to return from methods)
*/
public class FloatValue {
  /**
   * Mutable holder so a method can hand back a float through an argument.
   */
  public float v;
  }
