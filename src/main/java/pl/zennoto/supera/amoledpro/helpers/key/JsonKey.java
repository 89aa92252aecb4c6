/*
 * Gathers the string keys used for fields of JSON payloads, so every read and write uses one
 * shared spelling.
 */
package pl.zennoto.supera.amoledpro.helpers.key;

/**
 * JSON key.
 */
public interface JsonKey {

    String STATUS = "status";
    String MESSAGE = "message";

    String APP_ID = "app_id";
    String AD_UNIT_ID = "add_unit_id";
    String VIDEO_UNIT_ID = "video_unit_id";

    String DATA = "data";
    String NAME = "name";
    String ID = "id";
    String EMAIL = "email";
}
