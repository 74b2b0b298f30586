/*
 * Plain data holder for one contact entry, covering name, department, job title, several phone
 * numbers, pinyin spellings, and creator and time stamps. Every setter returns the same instance,
 * so a record can be filled in one chained expression. Nothing validates, trims or copies the
 * values. Primitive long fields read as 0 when never set, while the boxed Long fields stay null.
 */
package com.quanovex.ztkt.unityworkbench.pojo;

public class AddressBook {
    //表id
    private long id;
    //姓名
    private String name;
    //部门id
    private Long departmentId;
    //部门名称
    private String departmentName;
    //职位
    private String post;
    //手机号码
    private String mobile;
    //工作号码
    private String phone;
    //创建人
    private long creatorId;
    //创建时间
    private long createTime;
    //修改时间
    private long updateTime;
    //员工编号
    private Long empNo;
    //短号
    private String shortPhone;
    //重点号码
    private String impPhone;
    //全名拼音
    private String nameFullSpell;
    //简称拼音
    private String nameShortSpell;


    public long getId() {
        return id;
    }

    /**
     * Returns this so calls can chain, e.g. new AddressBook().setId(1).setName(name); every setter
     * below follows the same pattern.
     */
    public AddressBook setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public AddressBook setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Boxed, so this is null when no department was set; assigning it to a primitive long at the
     * caller would then throw NullPointerException.
     */
    public Long getDepartmentId() {
        return departmentId;
    }

    public AddressBook setDepartmentId(Long departmentId) {
        this.departmentId = departmentId;
        return this;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public AddressBook setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
        return this;
    }

    public String getPost() {
        return post;
    }

    public AddressBook setPost(String post) {
        this.post = post;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public AddressBook setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public AddressBook setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Primitive, so an unset creator reads as 0 and cannot be told apart from a real id of 0.
     */
    public long getCreatorId() {
        return creatorId;
    }

    public AddressBook setCreatorId(long creatorId) {
        this.creatorId = creatorId;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Stored as given with no unit conversion, so the unit is whatever the caller supplies.
     */
    public AddressBook setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public AddressBook setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    /**
     * Same null rule as the department id: an unset employee number comes back as null, not 0.
     */
    public Long getEmpNo() {
        return empNo;
    }

    public AddressBook setEmpNo(Long empNo) {
        this.empNo = empNo;
        return this;
    }

    public String getShortPhone() {
        return shortPhone;
    }

    public AddressBook setShortPhone(String shortPhone) {
        this.shortPhone = shortPhone;
        return this;
    }

    public String getImpPhone() {
        return impPhone;
    }

    public AddressBook setImpPhone(String impPhone) {
        this.impPhone = impPhone;
        return this;
    }

    public String getNameFullSpell() {
        return nameFullSpell;
    }

    /**
     * Only the caller sets this; nothing here derives it from name, so after setName it can
     * disagree with the name until it is set again.
     */
    public AddressBook setNameFullSpell(String nameFullSpell) {
        this.nameFullSpell = nameFullSpell;
        return this;
    }

    public String getNameShortSpell() {
        return nameShortSpell;
    }

    public AddressBook setNameShortSpell(String nameShortSpell) {
        this.nameShortSpell = nameShortSpell;
        return this;
    }
}
