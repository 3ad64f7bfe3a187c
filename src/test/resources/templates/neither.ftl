<@renderComponent/>
