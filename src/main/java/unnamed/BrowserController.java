package unnamed;

/**
 * Lets a tab ask its host to bring a tab to the front or close it; BrowserActivity implements it.
 */
public interface BrowserController {
    void showAlbum(Album album, boolean anim, boolean expand);

    void removeAlbum(Album album);
}
