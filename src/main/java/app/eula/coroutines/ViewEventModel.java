/*
 * Pairs a ViewEventType with an arbitrary data payload in two final fields, and gives the pair
 * value semantics. Two models are equal when both fields match by Objects.equals, and hashCode is
 * 31 times the type's hash plus the data's hash, counting null as 0, so equal models always hash
 * alike.
 */
package app.eula.coroutines;

import java.util.Objects;

public final class ViewEventModel {
    public final ViewEventType eventType;
    public final Object data;

    public ViewEventModel(ViewEventType eventType, Object data) {
        this.eventType = eventType;
        this.data = data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof ViewEventModel) {
                ViewEventModel viewEventModel = (ViewEventModel) obj;
                if (Objects.equals(this.eventType, viewEventModel.eventType) && Objects.equals(this.data, viewEventModel.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        ViewEventType viewEventType = this.eventType;
        // For example, a model with a null type and null data hashes to 0 + 0 = 0.
        int hashCode = (viewEventType != null ? viewEventType.hashCode() : 0) * 31;
        Object obj = this.data;
        return hashCode + (obj != null ? obj.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ViewEventModel(event=" + this.eventType + ", data=" + this.data + ")";
    }
}
