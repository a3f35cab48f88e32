// Stand-in for Twitter Kit's tweetui TwitterListTimeline: a list's tweets from lists/statuses,
// paged by since_id/max_id; built with its Builder (b list id, c include retweets).
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.TwitterCore;

import java.util.List;

import retrofit2.Call;

public class TwitterListTimeline extends BaseTimeline implements Timeline<Tweet> {
    final Long listId;
    final Boolean includeRetweets;
    final Integer count;

    TwitterListTimeline(Long listId, Boolean includeRetweets, Integer count) {
        this.listId = listId;
        this.includeRetweets = includeRetweets;
        this.count = count;
    }

    @Override
    public void next(Long sinceId, Callback<TimelineResult<Tweet>> cb) {
        statuses(sinceId, null).enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    @Override
    public void previous(Long maxId, Callback<TimelineResult<Tweet>> cb) {
        statuses(null, BaseTimeline.decrementMaxId(maxId)).enqueue(new BaseTimeline.TweetsCallback(cb));
    }

    @Override
    String getType() {
        return "list";
    }

    private Call<List<Tweet>> statuses(Long sinceId, Long maxId) {
        // Slug and owner always go as null because this stub names a list only by its id, while
        // the library's Builder also accepts a slug with an owner.
        return TwitterCore.getInstance().getApiClient().getListService().statuses(listId, null, null, null, sinceId, maxId,
                count, true, includeRetweets);
    }

    public static class Builder {
        private Long listId;
        private Boolean includeRetweets;
        private Integer count = 30;

        public Builder b(Long listId) {
            this.listId = listId;
            return this;
        }

        public Builder c(Boolean includeRetweets) {
            this.includeRetweets = includeRetweets;
            return this;
        }

        public TwitterListTimeline a() {
            if (listId == null) {
                throw new IllegalStateException("list id must not be null");
            }
            return new TwitterListTimeline(listId, includeRetweets, count);
        }
    }
}
