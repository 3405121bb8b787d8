/*
 * Holds a settable index that starts at 0 and a marker that reads -1 until setMarker is called.
 */
package unnamed;

public class IndexState {
  private int index;
  
  private int marker = -1;
  
  public int getIndex() {
    return this.index;
  }
  
  public void setIndex(int index) {
    this.index = index;
  }
  
  public int getMarker() {
    return this.marker;
  }
  
  public void setMarker(int marker) {
    this.marker = marker;
  }
}
