package unnamed;

/**
 * 加速度传感器的最近读数, 由 SensorListener 写入.
 */
public class SensorState {
    public float valueX;
    public float valueY;
    public float valueZ;
}
