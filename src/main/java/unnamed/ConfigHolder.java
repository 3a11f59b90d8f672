/*
 * Mutable holder for three formatting options (UnicodeMode, CaseMode, ToneFormat), set to their
 * defaults on construction and again by resetDefaults.
 */
package unnamed;

public final class ConfigHolder {
  private CaseMode colorScheme;
  private UnicodeMode displayMode;
  private ToneFormat viewStyle;
  
  public ConfigHolder() {
    resetDefaults();
  }
  
  /**
   * The case mode has no setter here, so only this method assigns it and it stays LOWERCASE.
   */
  public void resetDefaults() {
    this.displayMode = UnicodeMode.WITH_U_AND_COLON;
    this.colorScheme = CaseMode.LOWERCASE;
    this.viewStyle = ToneFormat.WITH_TONE_NUMBER;
  }
  
  public void setDisplayMode(UnicodeMode displayMode) {
    this.displayMode = displayMode;
  }
  
  public void setViewStyle(ToneFormat viewStyle) {
    this.viewStyle = viewStyle;
  }
  
  public CaseMode getColorScheme() {
    return this.colorScheme;
  }
  
  public ToneFormat getViewStyle() {
    return this.viewStyle;
  }
  
  public UnicodeMode getDisplayMode() {
    return this.displayMode;
  }
}
