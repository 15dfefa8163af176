package dalvovo.app.com.myapplication.activity;

import com.alibaba.fastjson.JSON;

import dalvovo.app.com.myapplication.bean.CulturePerson;
import dalvovo.app.com.myapplication.netWork.RequestFactory;

/**
 * Detail of one heritage inheritor and the project they carry on, by the "id" extra.
 */
public class CulturePersonProject extends CultureGetproject {
    @Override
    String title() {
        return "传承人详情";
    }

    @Override
    String url() {
        return RequestFactory.culture_persondetail;
    }

    @Override
    String page(String data) {
        CulturePerson bean = JSON.parseObject(data, CulturePerson.class);
        return "<h3>" + bean.getName() + "</h3><p>" + bean.getProject() + "</p>" + bean.getContent();
    }
}
