package com.valtanex.mj.myjournal.Helpers;

/**
 * One journal entry as stored in the Entries table. A new one holds nulls, so an unset ID lets
 * SQLite assign the next key.
 */
public class helper_entry {
    private String ID, Title, Content, Tags, Audio, Updated, Time, Image, Favorite;

    public String getID() { return ID; }
    public void setID(String ID) { this.ID = ID; }
    public String getTitle() { return Title; }
    public void setTitle(String title) { Title = title; }
    public String getContent() { return Content; }
    public void setContent(String content) { Content = content; }
    public String getTags() { return Tags; }
    public void setTags(String tags) { Tags = tags; }
    public String getAudio() { return Audio; }
    public void setAudio(String audio) { Audio = audio; }
    public String getUpdated() { return Updated; }
    public void setUpdated(String updated) { Updated = updated; }
    public String getTime() { return Time; }
    public void setTime(String time) { Time = time; }
    public String getImage() { return Image; }
    public void setImage(String image) { Image = image; }
    public String getFavorite() { return Favorite; }
    public void setFavorite(String favorite) { Favorite = favorite; }
}
