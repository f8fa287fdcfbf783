/*
 * Holds a response envelope of code, message and a list of BasePush records, each carrying two
 * identifiers, a creation time, title and content text, a creator id, type, status and recipient
 * id. Every member is a plain accessor; the only formatting is in the two toString methods.
 */
package com.torralia.siji.Model;

import java.util.List;

public class Push {
    /**
     * Public and writable directly; getData returns this same list, not a copy, so changes through
     * the result affect the envelope.
     */
    public List<BasePush> data;
    public String message;
    /**
     * Primitive, so it reads 0 when nothing set it.
     */
    public int code;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BasePush> getData() {
        return data;
    }

    public void setData(List<Push.BasePush> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Labels the output Goods{, so log lines for a Push read as Goods; a null list prints as
        // data=null.
        return "Goods{" +
                "code=" + code +
                ", data=" + data +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Static nested, unlike Orders.BaseOrder, so it can be built without any enclosing Push.
     */
    public static class BasePush {
        private Integer informationGrowthId;
        private String informationId;
        /**
         * Primitive long: it reads 0 when never set, and setCreateTime cannot take null, unlike
         * the Long times in Orders.
         */
        private long createTime;
        private String informationContent;
        private String informationTittle;
        private String cteateUserId;
        private String type;
        private String status;
        private String recipientsId;

        public void setInformationGrowthId(Integer informationGrowthId) {
            this.informationGrowthId = informationGrowthId;
        }

        public Integer getInformationGrowthId() {
            return informationGrowthId;
        }

        public void setInformationId(String informationId) {
            this.informationId = informationId;
        }

        public String getInformationId() {
            return informationId;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setInformationContent(String informationContent) {
            this.informationContent = informationContent;
        }

        public String getInformationContent() {
            return informationContent;
        }

        public void setInformationTittle(String informationTittle) {
            this.informationTittle = informationTittle;
        }

        public String getInformationTittle() {
            return informationTittle;
        }

        public void setCteateUserId(String cteateUserId) {
            this.cteateUserId = cteateUserId;
        }

        public String getCteateUserId() {
            return cteateUserId;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setRecipientsId(String recipientsId) {
            this.recipientsId = recipientsId;
        }

        public String getRecipientsId() {
            return recipientsId;
        }


        @Override
        public String toString() {
            // Labels the output BaseGoods{ and quotes each String field, so a null field shows as
            // 'null' while createTime always prints a number.
            return "BaseGoods{" +
                    "informationGrowthId=" + informationGrowthId +
                    ", informationId='" + informationId + '\'' +
                    ", createTime=" + createTime +
                    ", informationContent='" + informationContent + '\'' +
                    ", informationTittle='" + informationTittle + '\'' +
                    ", cteateUserId='" + cteateUserId + '\'' +
                    ", type='" + type + '\'' +
                    ", status='" + status + '\'' +
                    ", recipientsId='" + recipientsId + '\'' +
                    '}';
        }
    }
}
