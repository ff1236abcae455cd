package exterior;

/**
 * GameCanvas calls start then show on each new scene. popScene calls show again.
 */
public interface Scene {
    void start();//run after construction
    void show();//run after last scene end, used by subclass
    void update(int key);//run every frame with the pressed key
    void release();//run when this scene end
}
