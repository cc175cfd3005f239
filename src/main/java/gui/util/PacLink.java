package gui.util;

// ////////////////////////////////////////////class PacLink
class PacLink {
  /**
   * Null at the list tail and at the end of the free chain.
   */
  public PacLink next;  // singly linked
  /**
   * Only 16 bits are kept, so values outside the short range come back changed.
   */
  public short data;
}
